// Stand-in for the host's published licensing state of the running product.
package com.intellij.ui;

public class LicensingFacade {
}
