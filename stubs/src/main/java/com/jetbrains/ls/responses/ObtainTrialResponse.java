// Stand-in for the licence-server client library: the answer to an obtain trial request.
package com.jetbrains.ls.responses;

public class ObtainTrialResponse extends AbstractResponse {
  public ObtainTrialResponse(ResponseCode responseCode, String message) {
    super(responseCode, message);
  }
}
