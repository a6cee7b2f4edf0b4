// Stand-in for the host's consent store: the consents it knows, kept in memory; none is known at the start.
package com.intellij.ide.gdpr;

import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class ConsentOptions {
  public static final String EAP_FEEDBACK_ID = "eap";
  private static final ConsentOptions INSTANCE = new ConsentOptions();
  private final Map<String, Consent> consents = new ConcurrentHashMap<>();

  public static ConsentOptions getInstance() {
    return INSTANCE;
  }

  public static Predicate<Consent> condEAPFeedbackConsent() {
    return c -> EAP_FEEDBACK_ID.equals(c.getId());
  }

  public Pair<List<Consent>, Boolean> getConsents(Predicate<Consent> filter) {
    List<Consent> result = new ArrayList<>();
    boolean needsReconfirm = false;
    for (Consent c : consents.values()) {
      if (filter.test(c)) {
        result.add(c);
        // Here the flag is set whenever any consent that passes the filter is not accepted,
        // whereas the host's store asks for reconfirmation when a consent is new or has a newer
        // version than the one confirmed.
        needsReconfirm |= !c.isAccepted();
      }
    }
    return new Pair<>(result, needsReconfirm);
  }

  public void setConsents(List<Consent> confirmed) {
    for (Consent c : confirmed) consents.put(c.getId(), c);
  }
}
