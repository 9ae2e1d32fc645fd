package com.galvevik.card

/**
 * The result of a CardCommand.
 */
class CardResult
