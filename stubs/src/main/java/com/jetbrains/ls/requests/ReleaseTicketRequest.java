// Stand-in for the licence-server client library: a request to release a floating ticket.
package com.jetbrains.ls.requests;

import java.util.Arrays;
import java.util.List;

public class ReleaseTicketRequest extends AbstractRequest {
  private final List<String> values;

  public ReleaseTicketRequest(long salt, String first, String second, String third, String fourth, String fifth, String sixth) {
    super(salt);
    this.values = Arrays.asList(first, second, third, fourth, fifth, sixth);
  }

  public List<String> getValues() {
    return values;
  }
}
