package com.stripe.stripeterminal.internal.common.resourcerepository

import javax.inject.Inject

/** Routes the calls that go straight to the backend. */
class DirectResourceRepositoryRouter @Inject constructor(
    private val onlineDirectResourceRepository: OnlineDirectResourceRepository,
)
