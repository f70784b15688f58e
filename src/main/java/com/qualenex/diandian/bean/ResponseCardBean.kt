/*
 * Declares a class with no constructor parameters, fields or methods.
 */
package com.qualenex.diandian.bean

class ResponseCardBean
