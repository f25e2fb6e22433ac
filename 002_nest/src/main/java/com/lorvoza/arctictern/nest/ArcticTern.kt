package com.lorvoza.arctictern.nest

/**
 * Key to be used if no unique key is passed in
 */
const val DEFAULT_KEY = "arctic_tern_default"

/**
 * Name to be used if no unique name is passed in
 */
const val DEFAULT_NAME = "arctic_tern_name_default"
