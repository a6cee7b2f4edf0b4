// Stand-in for the licence-server client library: the result code of an answer.
package com.jetbrains.ls.responses;

public enum ResponseCode {
  OK, ERROR
}
