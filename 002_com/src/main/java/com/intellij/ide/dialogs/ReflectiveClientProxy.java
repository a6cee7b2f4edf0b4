package com.intellij.ide.dialogs;

import com.intellij.account.model.Action2;
import com.intellij.ide.licensing.ProjectContext;
import com.intellij.ide.remote.ProjectContext2;
import com.intellij.ide.remote.proxy.DateQuery;
import com.intellij.ide.remote.proxy.DescribedAction;
import com.intellij.ide.remote.proxy.DetailQuery;
import com.intellij.ide.remote.proxy.FlagQuery;
import com.intellij.ide.remote.proxy.NameQuery;
import com.intellij.ide.remote.proxy.PropertyBag;
import com.intellij.ide.remote.proxy.TextQuery;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReflectiveClientProxy implements ConfirmOwner {
  @NotNull private final CacheStore delegate;
  private static final String[] STRINGS;
  private static final String[] STRING_CACHE;

  static {
    String[] decoded = new String[33];
    int count = 0;
    String source = "";
    int sourceLength = ""
            .length();
    char chunkLength = '\u0018';
    int position = -1;
    int seed = 43;
    boolean lastSource = false;
    while (true) {
      position++;
      char[] chars = source.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int salt;
        switch (index % 7) {
          case 0:
            salt = 109;
            break;
          case 1:
            salt = 19;
            break;
          case 2:
            salt = 55;
            break;
          case 3:
            salt = 28;
            break;
          case 4:
            salt = 70;
            break;
          case 5:
            salt = 91;
            break;
          default:
            salt = 30;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ salt));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < sourceLength) {
        chunkLength = source.charAt(position);
        continue;
      }
      if (lastSource) {
        break;
      }
      // the second table is decoded with another seed
      source = "";
      sourceLength = ""
              .length();
      chunkLength = '\f';
      position = -1;
      seed = 107;
      lastSource = true;
    }
    STRINGS = decoded;
    STRING_CACHE = new String[33];
  }

  public ReflectiveClientProxy(@NotNull CacheStore delegate, long state) {
    if (delegate == null) {
      $$$reportNull$$$0(0);
    }

    this.delegate = delegate;
  }

  @Override
  @NlsSafe
  @NotNull
  public String fetchText(@NotNull ProjectContext2 context, long state) {
    try {
      Object result = context;
      if (state >= 0L) {
        if (result == null) {
          Object[] args = ReflectionHelper.args(1);
          Method method = ReflectionHelper.methodOf(8919659297723249521L, state);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        Object target = ReflectionHelper.fieldOf(8921195691738576867L, state).get(this);
        Object[] args = ReflectionHelper.args(context);
        Method method = ReflectionHelper.methodOf(8822936586884250680L, state);
        try {
          result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      String text = (String) result;
      if (state > 0L && text == null) {
        Object[] args = ReflectionHelper.args(2);
        Method method = ReflectionHelper.methodOf(8919659297723249521L, state);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return text;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @Nullable
  public String fetchNullableText(@NotNull ProjectContext2 context, long state) {
    try {
      long callKey = state ^ 0x63788d3ced9bL;
      int keyHigh = (int) (callKey >>> 32);
      int keyMiddle = (int) (callKey << 32 >>> 56);
      int keyLow = (int) (callKey << 40 >>> 40);
      if (context == null) {
        Object[] args = ReflectionHelper.args(3);
        Method method = ReflectionHelper.methodOf(126904581541169531L, state);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object target = ReflectionHelper.fieldOf(127316724885147113L, state).get(this);
      Object[] args = ReflectionHelper.args(context, keyHigh, (byte) keyMiddle, keyLow);
      Method method = ReflectionHelper.methodOf(127245430802131570L, state);
      try {
        return (String) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @Nullable
  public String resolveLabel(@NotNull Action2 action, long state) {
    try {
      long checkKey = state ^ 0x74376a6fb11cL;
      long matchKey = state ^ 0x7acf371d632aL;
      long messageKey = state ^ 0x3e331561c893L;
      long enabledKey = state ^ 0x66b95f86faccL;
      int keyHigh = (int) (enabledKey >>> 32);
      int keyMiddle = (int) (enabledKey << 32 >>> 56);
      int keyLow = (int) (enabledKey << 40 >>> 40);
      ProjectContext[] states = NotificationHelper.getStates();
      if (action == null) {
        Object[] args = ReflectionHelper.args(4);
        Method method = ReflectionHelper.methodOf(-5345812298122314378L, state);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] checkArgs = ReflectionHelper.args(action, checkKey);
      Method checkMethod = ReflectionHelper.methodOf(-5348014272222861653L, state);
      boolean passed;
      try {
        passed = (Boolean) checkMethod.invoke(this, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (state >= 0L && states != null) {
        if (passed) {
          Object[] args = ReflectionHelper.args(messageKey,
                  decodeString(476177310 + 24967, -476177310 - 31143, (int) state), new Object[0]);
          Method method = ReflectionHelper.methodOf(-5251113850689572134L, state);
          try {
            return (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        Object[] matchArgs = ReflectionHelper.args(matchKey, action);
        Method matchMethod = ReflectionHelper.methodOf(-5347757770213568305L, state);
        try {
          passed = (Boolean) matchMethod.invoke(this, matchArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (states != null) {
        if (passed) {
          Object[] args = ReflectionHelper.args(messageKey,
                  decodeString(476177310 + 24967, -476177310 - 31143, (int) state), new Object[0]);
          Method method = ReflectionHelper.methodOf(-5251113850689572134L, state);
          try {
            return (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        Object[] enabledArgs = ReflectionHelper.args(keyHigh, (byte) keyMiddle, keyLow, action);
        Method enabledMethod = ReflectionHelper.methodOf(-5347838671955952705L, state);
        try {
          passed = (Boolean) enabledMethod.invoke(this, enabledArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (passed) {
        Object[] args = ReflectionHelper.args(messageKey,
                decodeString(476177310 + 24966, -476177310 - 29816, (int) state), new Object[0]);
        Method method = ReflectionHelper.methodOf(-5251113850689572134L, state);
        try {
          return (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  protected boolean checkTarget(@NotNull Action2 action, long state) {
    try {
      long callKey = state ^ 0x187693065c32L;
      int keyHigh = (int) (callKey >>> 32);
      int keyMiddle = (int) (callKey << 32 >>> 56);
      int keyLow = (int) (callKey << 40 >>> 40);
      ProjectContext[] states = NotificationHelper.getStates();
      if (states != null && action == null) {
        Object[] args = ReflectionHelper.args(5);
        Method method = ReflectionHelper.methodOf(347806583380413546L, state);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] args = ReflectionHelper.args(keyHigh, (byte) keyMiddle, keyLow);
      Method method = ReflectionHelper.methodOf(381458631931607366L, state);
      try {
        return (Boolean) method.invoke(action, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  protected boolean matchesTarget(@NotNull long state, @NotNull Action2 action) {
    try {
      long callKey = state ^ 0x57ded8009a4L;
      ProjectContext[] states = NotificationHelper.getStates();
      if (states != null && action == null) {
        Object[] args = ReflectionHelper.args(6);
        Method method = ReflectionHelper.methodOf(-2961777806538940836L, state);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] args = ReflectionHelper.args(callKey);
      Method method = ReflectionHelper.methodOf(-2919042619123662626L, state);
      try {
        return (Boolean) method.invoke(action, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  protected boolean isEnabledFor(@NotNull int debug, byte n, int context, @NotNull Action2 action) {
    try {
      long key = (long) debug << 32 | (long) n << 56 >>> 32 | (long) context << 40 >>> 40;
      long propertiesKey = key ^ 0x29d425dd9cebL;
      long queryKey = key ^ 0x3efd473c1fbcL;
      ProjectContext[] states = NotificationHelper.getStates();
      if (states != null && action == null) {
        Object[] args = ReflectionHelper.args(7);
        Method method = ReflectionHelper.methodOf(5693599621570873274L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (states == null || action instanceof DescribedAction) {
        DescribedAction described = (DescribedAction) action;
        Boolean expected = Boolean.TRUE;
        Object[] propertiesArgs = ReflectionHelper.args(propertiesKey);
        Method propertiesMethod = ReflectionHelper.methodOf(5616586194926500067L, key);
        Object properties;
        try {
          properties = propertiesMethod.invoke(described, propertiesArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] queryArgs = ReflectionHelper.args(queryKey, new FlagQuery());
        Method queryMethod = ReflectionHelper.methodOf(5616669276527007091L, key);
        Object value;
        try {
          value = queryMethod.invoke(properties, queryArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        boolean enabled = expected.equals(value);
        if (states == null) {
          return enabled;
        }
        if (enabled) {
          return true;
        }
      }
      return false;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @NlsSafe
  @NotNull
  public String describeTarget(@NotNull long context, @NotNull Action2 action) {
    try {
      long propertiesKey = context ^ 0x10f7ee7a6932L;
      long queryKey = context ^ 0x7de8c9bea65L;
      long nameKey = context ^ 0x6ff425558fc7L;
      long messageKey = context ^ 0x61a98140c786L;
      ProjectContext[] states = NotificationHelper.getStates();
      if (states != null && action == null) {
        Object[] args = ReflectionHelper.args(8);
        Method method = ReflectionHelper.methodOf(-4982525368962370973L, context);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      String description;
      if (context > 0L && states != null && action instanceof DescribedAction) {
        DescribedAction described = (DescribedAction) action;
        Object[] propertiesArgs = ReflectionHelper.args(propertiesKey);
        Method propertiesMethod = ReflectionHelper.methodOf(-5176001285357105862L, context);
        PropertyBag properties;
        try {
          properties = (PropertyBag) propertiesMethod.invoke(described, propertiesArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] detailArgs = ReflectionHelper.args(queryKey, new DetailQuery());
        Method detailMethod = ReflectionHelper.methodOf(-5175951189290131286L, context);
        Object detailValue;
        try {
          detailValue = detailMethod.invoke(properties, detailArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String detail = String.valueOf(detailValue);
        Object[] nameArgs = ReflectionHelper.args(queryKey, new NameQuery());
        Method nameMethod = ReflectionHelper.methodOf(-5175951189290131286L, context);
        Object nameValue;
        try {
          nameValue = nameMethod.invoke(properties, nameArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String name = String.valueOf(nameValue);
        String suffix;
        if (StringUtil.isEmpty(detail)) {
          suffix = "";
        } else {
          suffix = decodeString(-2008909890 - -(char) -11660, -2008909890 - -(char) -29675, (int) context) + detail;
        }
        description = name + suffix;
      } else {
        // a non-positive key passes the context states as the argument list
        Object[] nameArgs;
        if (context <= 0L) {
          nameArgs = states;
        } else {
          nameArgs = ReflectionHelper.args(nameKey);
        }
        Method method = ReflectionHelper.methodOf(-5130024356864889940L, context);
        try {
          description = (String) method.invoke(action, nameArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      String pattern = decodeString(-2008909890 - -(char) -11659, 2008909890 - (char) -15469, (int) context);
      if (context < 0L) {
        return pattern;
      }
      int reportIndex = 1;
      if (states != null) {
        Object[] formatArgs = new Object[reportIndex];
        formatArgs[0] = description;
        Object[] args = ReflectionHelper.args(messageKey, pattern, formatArgs);
        Method method = ReflectionHelper.methodOf(-5173206208732807729L, context);
        try {
          pattern = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (pattern != null) {
          return pattern;
        }
        reportIndex = 9;
      }

      Object[] reportArgs = ReflectionHelper.args(reportIndex);
      Method reportMethod = ReflectionHelper.methodOf(-4982525368962370973L, context);
      try {
        reportMethod.invoke(null, reportArgs);
        return pattern;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @NlsSafe
  @Nullable
  public String findDescription(@NotNull Action2 action, long debug) {
    try {
      long timestampKey = debug ^ 0x22fb2e70941L;
      long deadlineKey = debug ^ 0x5a6df1592979L;
      long messageKey = debug ^ 0x768780cd916cL;
      ProjectContext[] states = NotificationHelper.getStates();
      if (action == null) {
        Object[] args = ReflectionHelper.args(10);
        Method method = ReflectionHelper.methodOf(-1427477541011233655L, debug);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] timestampArgs = ReflectionHelper.args(timestampKey, action);
      Method timestampMethod = ReflectionHelper.methodOf(-1427377459873800658L, debug);
      Date timestamp;
      try {
        timestamp = (Date) timestampMethod.invoke(this, timestampArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] deadlineArgs = ReflectionHelper.args(action, deadlineKey);
      Method deadlineMethod = ReflectionHelper.methodOf(-1425656486055457272L, debug);
      Date deadline;
      try {
        deadline = (Date) deadlineMethod.invoke(this, deadlineArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Date subject = timestamp;
      Object[] compareArgs = states;
      if (debug >= 0L && compareArgs != null) {
        if (subject == null) {
          return null;
        }
        subject = deadline;
      }
      if (debug > 0L) {
        if (compareArgs != null) {
          if (subject == null) {
            return null;
          }
          subject = new Date();
        }
        compareArgs = ReflectionHelper.args(deadline);
      }
      Method compareMethod = ReflectionHelper.methodOf(-1329987434072578359L, debug);
      boolean passed;
      try {
        passed = (Boolean) compareMethod.invoke(subject, compareArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (passed) {
        Object[] args = ReflectionHelper.args(messageKey,
                decodeString(-1982958030 - 22868, 1982958030 + 28885, (int) debug),
                new Object[]{});
        Method method = ReflectionHelper.methodOf(-1234263981843027163L, debug);
        try {
          return (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionHelper.args(messageKey,
              decodeString(-1982958030 - 22867, 1982958030 + 8954, (int) debug),
              new Object[]{});
      Method method = ReflectionHelper.methodOf(-1234263981843027163L, debug);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  protected Date readTimestamp(@NotNull long state, @NotNull Action2 action) {
    try {
      long callKey = state ^ 0x7fb1ea475ddbL;
      ProjectContext[] states = NotificationHelper.getStates();
      if (states != null && action == null) {
        Object[] args = ReflectionHelper.args(11);
        Method method = ReflectionHelper.methodOf(-1913582809058218552L, state);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] args = ReflectionHelper.args(callKey);
      Method method = ReflectionHelper.methodOf(-1948142600279747282L, state);
      try {
        return (Date) method.invoke(action, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  protected Date readDeadline(@NotNull Action2 action, long state) {
    try {
      long propertiesKey = state ^ 0x5db41eae16a1L;
      long nameKey = state ^ 0x1d7deaa09760L;
      long queryKey = state ^ 0x5eee02c723b9L;
      long lookupKey = state ^ 0x4a9d7c4f95f6L;
      ProjectContext[] states = NotificationHelper.getStates();
      if (action == null) {
        Object[] args = ReflectionHelper.args(12);
        Method method = ReflectionHelper.methodOf(-4230622979463819792L, state);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Date date = null;
      if (states != null && !(action instanceof DescribedAction)) {
        return date;
      }
      DescribedAction described = (DescribedAction) action;
      Object[] propertiesArgs = ReflectionHelper.args(propertiesKey);
      Method propertiesMethod = ReflectionHelper.methodOf(-4055373804396383575L, state);
      PropertyBag properties;
      try {
        properties = (PropertyBag) propertiesMethod.invoke(described, propertiesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] nameArgs = ReflectionHelper.args(nameKey);
      Method nameMethod = ReflectionHelper.methodOf(-4054012703988724785L, state);
      String name;
      try {
        name = (String) nameMethod.invoke(described, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] lookupArgs = ReflectionHelper.args(lookupKey, new DateQuery(queryKey, name));
      Method lookupMethod = ReflectionHelper.methodOf(-4055457848219558087L, state);
      Object value;
      try {
        value = lookupMethod.invoke(properties, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      date = (Date) value;
      return date;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @NlsSafe
  @Nullable
  public String getCaption(@NotNull Action2 action, long state) {
    try {
      long callKey = state ^ 0x7cc7bb49cd2L;
      ProjectContext[] states = NotificationHelper.getStates();
      if (states != null && action == null) {
        Object[] args = ReflectionHelper.args(13);
        Method method = ReflectionHelper.methodOf(-3494359580542613704L, state);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] args = ReflectionHelper.args(callKey);
      Method method = ReflectionHelper.methodOf(-3586995740583076055L, state);
      try {
        return (String) method.invoke(action, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @NlsSafe
  @Nullable
  public String getTooltip(@NotNull Action2 action, long context) {
    try {
      long propertiesKey = context ^ 0x2c668ecbf017L;
      long queryKey = context ^ 0x3b4fec2a7340L;
      long messageKey = context ^ 0x5d38e1f15ea3L;
      ProjectContext[] states = NotificationHelper.getStates();
      if (states != null && action == null) {
        Object[] args = ReflectionHelper.args(14);
        Method method = ReflectionHelper.methodOf(2594001926539553606L, context);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      String tooltip = null;
      if (states == null || action instanceof DescribedAction) {
        DescribedAction described = (DescribedAction) action;
        Object[] propertiesArgs = ReflectionHelper.args(propertiesKey);
        Method propertiesMethod = ReflectionHelper.methodOf(2381870734887785503L, context);
        PropertyBag properties;
        try {
          properties = (PropertyBag) propertiesMethod.invoke(described, propertiesArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] queryArgs = ReflectionHelper.args(queryKey, new TextQuery());
        Method queryMethod = ReflectionHelper.methodOf(2381963575526193551L, context);
        Object value;
        try {
          value = queryMethod.invoke(properties, queryArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String text;
        if (states != null && value == null) {
          text = null;
        } else {
          text = value.toString();
        }
        if (context < 0L || states != null) {
          tooltip = text;
        }
      }

      String pattern = tooltip;
      Object[] formatArgs = states;
      if (context > 0L) {
        if (formatArgs != null) {
          if (pattern == null) {
            return null;
          }
          pattern = decodeString(-386787570 - -(char) -17403, 386787570 - (char) -6563, (int) context);
        }
        formatArgs = new Object[]{tooltip};
      }
      Object[] args = ReflectionHelper.args(messageKey, pattern, formatArgs);
      Method method = ReflectionHelper.methodOf(2382449067202651370L, context);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @Nullable
  public String formatMessage(@NotNull Action2 action, @NotNull ProjectContext2 context, int debug, byte n, int state) {
    try {
      long key = (long) debug << 32 | (long) n << 56 >>> 32 | (long) state << 40 >>> 40;
      long matchKey = key ^ 0x426c6c199674L;
      long serviceKey = key ^ 0x2abe266ed29eL;
      long formatterKey = key ^ 0x7aaf55d56969L;
      long formatKey = key ^ 0x588dede281bfL;
      long messageKey = key ^ 0x6904e653dcdL;
      if (action == null) {
        Object[] args = ReflectionHelper.args(15);
        Method method = ReflectionHelper.methodOf(4652751311488796712L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object matched = context;
      if (debug > 0) {
        if (matched == null) {
          Object[] args = ReflectionHelper.args(16);
          Method method = ReflectionHelper.methodOf(4652751311488796712L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] matchArgs = ReflectionHelper.args(matchKey, action);
        Method matchMethod = ReflectionHelper.methodOf(4654129396793288081L, key);
        try {
          matched = matchMethod.invoke(this, matchArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      boolean matches = (Boolean) matched;
      if (matches) {
        Object[] serviceArgs = ReflectionHelper.args(serviceKey);
        Method serviceMethod = ReflectionHelper.methodOf(4786955344357125500L, key);
        Object service;
        try {
          service = serviceMethod.invoke(null, serviceArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] formatterArgs = ReflectionHelper.args(formatterKey);
        Method formatterMethod = ReflectionHelper.methodOf(4800397361188428026L, key);
        Object formatter;
        try {
          formatter = formatterMethod.invoke(service, formatterArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] formatArgs = ReflectionHelper.args(context, formatKey, false);
        Method formatMethod = ReflectionHelper.methodOf(4799917040709664914L, key);
        String formatted;
        try {
          formatted = (String) formatMethod.invoke(formatter, formatArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] messageArgs = ReflectionHelper.args(messageKey,
                decodeString(1197848730 + (char) -2078, -1197848730 + -(char) -1679, (int) key),
                new Object[]{});
        Method messageMethod = ReflectionHelper.methodOf(4791393932901042052L, key);
        try {
          return (String) messageMethod.invoke(null, messageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static void $$$reportNull$$$0(int index) {
    long key = 96431321227705L;
    ProjectContext[] states = NotificationHelper.getStates();
    String pattern;
    switch (index) {
      case 2:
      case 9:
        pattern = decodeString(-715511130 - -10283, -715511130 - -21690, (int) key);
        break;
      default:
        pattern = decodeString(-715511130 - -10282, -715511130 - -15795, (int) key);
        break;
    }

    int size = index;
    if (states != null) {
      switch (size) {
        case 2:
        case 9:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    }

    Object[] args = new Object[size];
    if (states != null) {
      switch (index) {
        case 1:
        case 3:
          args[0] = decodeString(-715511130 - -10285, 715511130 - 7579, (int) key);
          break;
        case 2:
        case 9:
          args[0] = decodeString(-715511130 - -10286, -715511130 - -9784, (int) key);
          break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 15:
          args[0] = decodeString(-715511130 - -10287, 715511130 - 4485, (int) key);
          break;
        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
          args[0] = decodeString(-715511130 - -10288, 715511130 - 18787, (int) key);
          break;
        case 16:
          args[0] = decodeString(-715511130 - -10289, -715511130 - -10570, (int) key);
          break;
        default:
          args[0] = decodeString(-715511130 - -10284, 715511130 - 16631, (int) key);
          break;
      }
    }

    // without context states the following cases are applied as well
    switch (index) {
      default:
        args[1] = decodeString(-715511130 - -10274, -715511130 - -15937, (int) key);
        if (states != null) {
          break;
        }
      case 2:
        args[1] = decodeString(-715511130 - -10275, -715511130 - -9273, (int) key);
        if (states != null) {
          break;
        }
      case 9:
        args[1] = decodeString(-715511130 - -10276, 715511130 - 472, (int) key);
    }

    switch (index) {
      default:
        args[2] = decodeString(-715511130 - -10277, 715511130 - 11423, (int) key);
        if (states != null) {
          break;
        }
      case 1:
        args[2] = decodeString(-715511130 - -10278, -715511130 - -18321, (int) key);
        if (states != null) {
          break;
        }
      case 2:
      case 9:
        if (states != null) {
          break;
        }
      case 3:
        args[2] = decodeString(-715511130 - -10279, 715511130 - 13684, (int) key);
        if (states != null) {
          break;
        }
      case 4:
        args[2] = decodeString(-715511130 - -10280, 715511130 - 5797, (int) key);
        if (states != null) {
          break;
        }
      case 5:
        args[2] = decodeString(-715511130 - -10281, -715511130 - -14476, (int) key);
        if (states != null) {
          break;
        }
      case 6:
        args[2] = decodeString(-715511130 - -10266, 715511130 - 4949, (int) key);
        if (states != null) {
          break;
        }
      case 7:
        args[2] = decodeString(-715511130 - -10267, -715511130 - -8151, (int) key);
        if (states != null) {
          break;
        }
      case 8:
        args[2] = decodeString(-715511130 - -10268, 715511130 - 19804, (int) key);
        if (states != null) {
          break;
        }
      case 10:
        args[2] = decodeString(-715511130 - -10269, -715511130 - -5391, (int) key);
        if (states != null) {
          break;
        }
      case 11:
        args[2] = decodeString(-715511130 - -10270, -715511130 - -17091, (int) key);
        if (states != null) {
          break;
        }
      case 12:
        args[2] = decodeString(-715511130 - -10271, 715511130 - 5493, (int) key);
        if (states != null) {
          break;
        }
      case 13:
        args[2] = decodeString(-715511130 - -10272, -715511130 - -607, (int) key);
        if (states != null) {
          break;
        }
      case 14:
        args[2] = decodeString(-715511130 - -10273, 715511130 + 7076, (int) key);
        if (states != null) {
          break;
        }
      case 15:
      case 16:
        args[2] = decodeString(-715511130 - -10322, 715511130 - 21443, (int) key);
    }

    String message = String.format(pattern, args);
    RuntimeException exception;
    switch (index) {
      case 2:
      case 9:
        exception = new IllegalStateException(message);
        break;
      default:
        exception = new IllegalArgumentException(message);
        break;
    }
    throw exception;
  }

  private static String decodeString(int index, int seed, int key) {
    int slot = (index ^ key ^ 0xfffff361) & 0xffff;
    if (STRING_CACHE[slot] == null) {
      char[] chars = STRINGS[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 147; break;
        case 1: shift = 148; break;
        case 2: shift = 103; break;
        case 3: shift = 154; break;
        case 4: shift = 200; break;
        case 5: shift = 224; break;
        case 6: shift = 151; break;
        case 7: shift = 145; break;
        case 8: shift = 122; break;
        case 9: shift = 193; break;
        case 10: shift = 129; break;
        case 11: shift = 216; break;
        case 12: shift = 162; break;
        case 13: shift = 139; break;
        case 14: shift = 106; break;
        case 15: shift = 53; break;
        case 16: shift = 6; break;
        case 17: shift = 230; break;
        case 18: shift = 242; break;
        case 19: shift = 185; break;
        case 20: shift = 231; break;
        case 21: shift = 67; break;
        case 22: shift = 113; break;
        case 23: shift = 161; break;
        case 24: shift = 81; break;
        case 25: shift = 191; break;
        case 26: shift = 217; break;
        case 27: shift = 178; break;
        case 28: shift = 25; break;
        case 29: shift = 112; break;
        case 30: shift = 1; break;
        case 31: shift = 43; break;
        case 32: shift = 187; break;
        case 33: shift = 35; break;
        case 34: shift = 10; break;
        case 35: shift = 51; break;
        case 36: shift = 255; break;
        case 37: shift = 5; break;
        case 38: shift = 234; break;
        case 39: shift = 40; break;
        case 40: shift = 156; break;
        case 41: shift = 208; break;
        case 42: shift = 92; break;
        case 43: shift = 170; break;
        case 44: shift = 105; break;
        case 45: shift = 251; break;
        case 46: shift = 152; break;
        case 47: shift = 56; break;
        case 48: shift = 127; break;
        case 49: shift = 32; break;
        case 50: shift = 186; break;
        case 51: shift = 233; break;
        case 52: shift = 2; break;
        case 53: shift = 85; break;
        case 54: shift = 96; break;
        case 55: shift = 82; break;
        case 56: shift = 196; break;
        case 57: shift = 241; break;
        case 58: shift = 95; break;
        case 59: shift = 102; break;
        case 60: shift = 98; break;
        case 61: shift = 195; break;
        case 62: shift = 126; break;
        case 63: shift = 165; break;
        case 64: shift = 49; break;
        case 65: shift = 218; break;
        case 66: shift = 68; break;
        case 67: shift = 135; break;
        case 68: shift = 125; break;
        case 69: shift = 144; break;
        case 70: shift = 164; break;
        case 71: shift = 163; break;
        case 72: shift = 141; break;
        case 73: shift = 201; break;
        case 74: shift = 66; break;
        case 75: shift = 137; break;
        case 76: shift = 118; break;
        case 77: shift = 225; break;
        case 78: shift = 70; break;
        case 79: shift = 50; break;
        case 80: shift = 172; break;
        case 81: shift = 168; break;
        case 82: shift = 136; break;
        case 83: shift = 226; break;
        case 84: shift = 228; break;
        case 85: shift = 183; break;
        case 86: shift = 160; break;
        case 87: shift = 134; break;
        case 88: shift = 146; break;
        case 89: shift = 198; break;
        case 90: shift = 132; break;
        case 91: shift = 219; break;
        case 92: shift = 76; break;
        case 93: shift = 130; break;
        case 94: shift = 166; break;
        case 95: shift = 30; break;
        case 96: shift = 89; break;
        case 97: shift = 16; break;
        case 98: shift = 23; break;
        case 99: shift = 109; break;
        case 100: shift = 245; break;
        case 101: shift = 91; break;
        case 102: shift = 34; break;
        case 103: shift = 99; break;
        case 104: shift = 38; break;
        case 105: shift = 121; break;
        case 106: shift = 59; break;
        case 107: shift = 203; break;
        case 108: shift = 65; break;
        case 109: shift = 107; break;
        case 110: shift = 177; break;
        case 111: shift = 248; break;
        case 112: shift = 252; break;
        case 113: shift = 4; break;
        case 114: shift = 254; break;
        case 115: shift = 197; break;
        case 116: shift = 77; break;
        case 117: shift = 7; break;
        case 118: shift = 149; break;
        case 119: shift = 54; break;
        case 120: shift = 116; break;
        case 121: shift = 247; break;
        case 122: shift = 246; break;
        case 123: shift = 142; break;
        case 124: shift = 100; break;
        case 125: shift = 205; break;
        case 126: shift = 174; break;
        case 127: shift = 79; break;
        case 128: shift = 171; break;
        case 129: shift = 26; break;
        case 130: shift = 244; break;
        case 131: shift = 192; break;
        case 132: shift = 97; break;
        case 133: shift = 41; break;
        case 134: shift = 17; break;
        case 135: shift = 210; break;
        case 136: shift = 13; break;
        case 137: shift = 101; break;
        case 138: shift = 138; break;
        case 139: shift = 215; break;
        case 140: shift = 173; break;
        case 141: shift = 214; break;
        case 142: shift = 46; break;
        case 143: shift = 155; break;
        case 144: shift = 75; break;
        case 145: shift = 63; break;
        case 146: shift = 64; break;
        case 147: shift = 235; break;
        case 148: shift = 90; break;
        case 149: shift = 143; break;
        case 150: shift = 0; break;
        case 151: shift = 243; break;
        case 152: shift = 42; break;
        case 153: shift = 123; break;
        case 154: shift = 31; break;
        case 155: shift = 188; break;
        case 156: shift = 128; break;
        case 157: shift = 48; break;
        case 158: shift = 8; break;
        case 159: shift = 249; break;
        case 160: shift = 167; break;
        case 161: shift = 86; break;
        case 162: shift = 73; break;
        case 163: shift = 19; break;
        case 164: shift = 133; break;
        case 165: shift = 60; break;
        case 166: shift = 115; break;
        case 167: shift = 212; break;
        case 168: shift = 55; break;
        case 169: shift = 124; break;
        case 170: shift = 207; break;
        case 171: shift = 110; break;
        case 172: shift = 199; break;
        case 173: shift = 179; break;
        case 174: shift = 29; break;
        case 175: shift = 108; break;
        case 176: shift = 9; break;
        case 177: shift = 69; break;
        case 178: shift = 12; break;
        case 179: shift = 62; break;
        case 180: shift = 153; break;
        case 181: shift = 20; break;
        case 182: shift = 15; break;
        case 183: shift = 24; break;
        case 184: shift = 202; break;
        case 185: shift = 78; break;
        case 186: shift = 39; break;
        case 187: shift = 159; break;
        case 188: shift = 169; break;
        case 189: shift = 61; break;
        case 190: shift = 88; break;
        case 191: shift = 72; break;
        case 192: shift = 204; break;
        case 193: shift = 250; break;
        case 194: shift = 157; break;
        case 195: shift = 175; break;
        case 196: shift = 52; break;
        case 197: shift = 223; break;
        case 198: shift = 158; break;
        case 199: shift = 227; break;
        case 200: shift = 240; break;
        case 201: shift = 180; break;
        case 202: shift = 33; break;
        case 203: shift = 14; break;
        case 204: shift = 117; break;
        case 205: shift = 57; break;
        case 206: shift = 80; break;
        case 207: shift = 27; break;
        case 208: shift = 37; break;
        case 209: shift = 238; break;
        case 210: shift = 239; break;
        case 211: shift = 45; break;
        case 212: shift = 21; break;
        case 213: shift = 182; break;
        case 214: shift = 222; break;
        case 215: shift = 232; break;
        case 216: shift = 74; break;
        case 217: shift = 18; break;
        case 218: shift = 47; break;
        case 219: shift = 181; break;
        case 220: shift = 221; break;
        case 221: shift = 237; break;
        case 222: shift = 140; break;
        case 223: shift = 104; break;
        case 224: shift = 253; break;
        case 225: shift = 190; break;
        case 226: shift = 120; break;
        case 227: shift = 211; break;
        case 228: shift = 58; break;
        case 229: shift = 94; break;
        case 230: shift = 150; break;
        case 231: shift = 184; break;
        case 232: shift = 220; break;
        case 233: shift = 84; break;
        case 234: shift = 209; break;
        case 235: shift = 93; break;
        case 236: shift = 194; break;
        case 237: shift = 71; break;
        case 238: shift = 236; break;
        case 239: shift = 131; break;
        case 240: shift = 114; break;
        case 241: shift = 119; break;
        case 242: shift = 22; break;
        case 243: shift = 213; break;
        case 244: shift = 44; break;
        case 245: shift = 87; break;
        case 246: shift = 111; break;
        case 247: shift = 229; break;
        case 248: shift = 28; break;
        case 249: shift = 36; break;
        case 250: shift = 176; break;
        case 251: shift = 83; break;
        case 252: shift = 11; break;
        case 253: shift = 189; break;
        case 254: shift = 206; break;
        default: shift = 3; break;
      }
      int mixed;
      int evenMask = ((mixed = seed ^ key) & 0xff) - shift;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mixed & 0xffff) >>> 8) - shift;
      if (oddMask < 0) {
        oddMask += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        char original = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (original ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (original ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[position]) & 0xff;
        }
      }
      STRING_CACHE[slot] = new String(chars).intern();
    }
    return STRING_CACHE[slot];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
