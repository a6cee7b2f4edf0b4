package com.jetbrains.crypto;

/**
 * The base of the licence-server calls.
 */
public class RpcBase {
}
