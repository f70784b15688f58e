/*
 * Empty interface with no members, listed among INetStatus's supertypes.
 */
package com.lorvodex.net.statusv2.facade

interface INetStatusProvider
