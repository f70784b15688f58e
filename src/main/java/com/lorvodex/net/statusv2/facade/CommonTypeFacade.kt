/*
 * Declares an empty interface with no members, which INetStatus lists among its supertypes.
 */
package com.lorvodex.net.statusv2.facade

interface CommonTypeFacade
