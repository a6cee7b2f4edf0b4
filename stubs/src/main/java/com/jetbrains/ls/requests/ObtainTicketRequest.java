// Stand-in for the licence-server client library: a request for a floating ticket.
package com.jetbrains.ls.requests;

import java.util.Arrays;
import java.util.List;

public class ObtainTicketRequest extends AbstractRequest {
  private final String clientName;
  private final int firstOption;
  private final int secondOption;
  private final boolean enabled;
  private final List<String> values;

  public ObtainTicketRequest(long salt, String clientName, int firstOption, int secondOption, boolean enabled, String first,
                             String second, String third, String fourth) {
    super(salt);
    this.clientName = clientName;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.enabled = enabled;
    this.values = Arrays.asList(first, second, third, fourth);
  }

  public String getClientName() {
    return clientName;
  }

  public int getFirstOption() {
    return firstOption;
  }

  public int getSecondOption() {
    return secondOption;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public List<String> getValues() {
    return values;
  }
}
