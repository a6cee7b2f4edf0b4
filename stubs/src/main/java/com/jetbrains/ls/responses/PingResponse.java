// Stand-in for the licence-server client library: the answer to a ping request.
package com.jetbrains.ls.responses;

public class PingResponse extends AbstractFloatingResponse {
  public PingResponse(ResponseCode responseCode, String message) {
    super(responseCode, message);
  }
}
