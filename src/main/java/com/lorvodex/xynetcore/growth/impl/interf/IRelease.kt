/*
 * Empty marker interface: implementing it adds no members to a class.
 */
package com.lorvodex.xynetcore.growth.impl.interf

interface IRelease{}
