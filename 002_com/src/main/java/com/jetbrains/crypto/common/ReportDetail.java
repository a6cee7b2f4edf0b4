package com.jetbrains.crypto.common;

/**
 * One detail of a licensing failure report.
 */
public class ReportDetail {
}
