/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package com.lorvodex.sharesdk.share.snapshot

interface IDiscoverSnapshotView
