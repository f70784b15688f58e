/*
 * Declares an empty class with no members or behaviour.
 */
package com.lorvodex.rocketboost.config

class BuilderConfig
