package com.galvevik.config

/**
 * The settings a card command is built with.
 */
class CommandConfig
