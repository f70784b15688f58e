package com.lorvodex.net.status

/**
 * Declares no members, so implementing it adds no obligations.
 */
interface XYINetStatusEstimator {


}
