// Stand-in for the licence-server client library: a licence as the server describes it.
package com.jetbrains.ls.responses;

public class License {
}
