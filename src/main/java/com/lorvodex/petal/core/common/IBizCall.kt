/*
 * Empty marker interface; implementing it adds no members or behavior.
 */
package com.lorvodex.petal.core.common

interface IBizCall
