package com.galvevik.read

/**
 * The result of a ReadCommand.
 */
class ReadResult
