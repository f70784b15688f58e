/*
 * Declares an empty marker interface with no members or supertypes.
 */
package com.lorvodex.entities.diandian

interface IDianDianExtra
