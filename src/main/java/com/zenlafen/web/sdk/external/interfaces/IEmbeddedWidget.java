package com.zenlafen.web.sdk.external.interfaces;

/**
 * The kernel's side of a native widget embedded in a page (same-layer rendering).
 */
public interface IEmbeddedWidget {
}
