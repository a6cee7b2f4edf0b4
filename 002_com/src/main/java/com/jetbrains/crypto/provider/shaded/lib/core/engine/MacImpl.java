package com.jetbrains.crypto.provider.shaded.lib.core.engine;

import org.bouncycastle.crypto.engines.RSAEngine;

/**
 * The raw RSA engine.
 */
public class MacImpl extends RSAEngine {
}
