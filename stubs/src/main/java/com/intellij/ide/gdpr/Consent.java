// Stand-in for the host's data-sharing consent: an id, a version, a name, a text and whether it is accepted.
package com.intellij.ide.gdpr;

public final class Consent {
  private final String id;
  private final String version;
  private final String name;
  private final String text;
  private final boolean accepted;

  public Consent(String id, String version, String name, String text, boolean accepted) {
    this.id = id;
    this.version = version;
    this.name = name;
    this.text = text;
    this.accepted = accepted;
  }

  public String getId() {
    return id;
  }

  public String getVersion() {
    return version;
  }

  public String getName() {
    return name;
  }

  public String getText() {
    return text;
  }

  public boolean isAccepted() {
    return accepted;
  }

  public Consent derive(boolean accepted) {
    return new Consent(id, version, name, text, accepted);
  }
}
