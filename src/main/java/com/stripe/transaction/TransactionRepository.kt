package com.stripe.transaction

import javax.inject.Inject

/** Keeps the transactions in progress. */
class TransactionRepository @Inject constructor()
