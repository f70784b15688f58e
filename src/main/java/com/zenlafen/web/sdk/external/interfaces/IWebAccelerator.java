package com.zenlafen.web.sdk.external.interfaces;

/**
 * The R1 kernel's web accelerator (created from the loaded core by CoreWizard).
 */
public interface IWebAccelerator {
}
