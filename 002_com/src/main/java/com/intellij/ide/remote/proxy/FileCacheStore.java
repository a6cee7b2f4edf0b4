package com.intellij.ide.remote.proxy;

import com.intellij.account.model.Action2;
import com.intellij.ide.remote.ProjectContext2;
import com.intellij.ide.remote.TokenException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.util.EnvironmentUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.ls.responses.EncodedAsset;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileCacheStore implements Connection {
  private static final Logger LOG;
  private final @NotNull ProjectContext2 context;
  private final Date startDate;
  private final Date endDate;
  private final String filter;

  private final String prefix;

  private final String suffix;
  private static final String[] STRINGS;
  private static final String[] DECODED;

  // fills the encoded string table and creates the logger
  static {
    long key = 45768662832356L;
    String[] strings = new String[20];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\u0004';
    int position = -1;
    outer:
    while (true) {
      int seed = 56;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        int stageCopy = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int mask = seed;
        int checkEnd;
        if (charCount <= 1) {
          checkEnd = 0;
        } else {
          checkEnd = 1;
        }
        while (true) {
          if (checkEnd != 0) {
            int savedLimit = limit;
            char[] savedBuffer = buffer;
            int savedMask = mask;
            limit = savedLimit;
            if (savedLimit <= index) {
              String decoded = new String(buffer).intern();
              int finalLimit = limit;
              switch (currentStage) {
                case 0:
                  strings[count++] = decoded;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    break;
                  }
                  STRINGS = strings;
                  DECODED = new String[20];
                  LOG = Logger.getInstance(decodeString(1491314460 + 5575, -1491314460 - 2750, (int) key));
                  break outer;
                default:
                  strings[count++] = decoded;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue outer;
                  }
                  data = "";
                  dataLength = ""
                      .length();
                  chunkLength = '\u0017';
                  position = -1;
                  break;
              }
              seed = 35;
              position++;
              chunk = data.substring(position, position + chunkLength);
              stage = 0;
              break;
            }
            checkEnd = 0;
            continue;
          }
          int xorSeed = mask;
          char[] target = buffer;
          int targetIndex = index;
          while (true) {
            char[] output = target;
            int writeIndex = targetIndex;
            int currentSeed = xorSeed;
            char ch = target[targetIndex];
            int salt;
            switch (index % 7) {
              case 0:
                salt = 59;
                break;
              case 1:
                salt = 106;
                break;
              case 2:
                salt = 37;
                break;
              case 3:
                salt = 22;
                break;
              case 4:
                salt = 13;
                break;
              case 5:
                salt = 9;
                break;
              default:
                salt = 96;
                break;
            }
            output[writeIndex] = (char) (ch ^ (currentSeed ^ salt));
            index++;
            if (mask != 0) {
              checkEnd = 1;
              break;
            }
            xorSeed = mask;
            target = buffer;
            targetIndex = mask;
          }
        }
      }
    }
  }

  public FileCacheStore(@NotNull int keyHigh, @NotNull ProjectContext2 project, byte keyMid, @Nullable Date from, @NonNls Date to, @NonNls int keyLow, @Nullable String filter, @NonNls String prefix, @NonNls String suffix) {
    final long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
    if (project == null) {
      fail(0);
    }
    this.context = project;
    this.prefix = prefix;
    this.suffix = suffix;
    this.startDate = from;
    this.endDate = to;
    this.filter = filter;
  }

  @Override
  public boolean exists2(long _key) {
    try {
      return new File((String) ReflectionHelper.field(-6417071280643001820L, _key).get(this)).exists();
    } catch (Throwable _die) {
      throw rethrow(_die);
    }
  }

  @Override
  public boolean delete(long _key) {
    try {
      return FileUtil.delete(new File((String) ReflectionHelper.field(5026169476562178325L, _key).get(this)));
    } catch (Throwable _die) {
      throw rethrow(_die);
    }
  }

  @Override
  public void save(int keyHigh, byte keyMid, Action2 entry, int keyLow) throws ProtocolException {
    try {
      final long _key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      final long nameKey = _key ^ 0x1ba108662168L;
      final int nameKeyHigh = (int) (nameKey >>> 32);
      final int nameKeyMid = (int) (nameKey << 32 >>> 56);
      final int nameKeyLow = (int) (nameKey << 40 >>> 40);
      final long writeKey = _key ^ 0x6204b5b09f56L;
      final int writeKeyHigh = (int) (writeKey >>> 32);
      final int writeKeyMid = (int) (writeKey << 32 >>> 56);
      final int writeKeyLow = (int) (writeKey << 40 >>> 40);
      final long assetKey = _key ^ 0x782f6b275471L;
      final long tokenKey = _key ^ 0x68a720bf5b8dL;
      final String[] strings = PluginHost.getFlags();
      try {
        try (final OutputStream stream = new BufferedOutputStream(new FileOutputStream((String) ReflectionHelper.field(-1146553322999061309L, _key).get(this)))) {
          // two-byte header, skipped again by readUtf
          stream.write(255);
          stream.write(255);
          boolean matches = entry instanceof BuildDescriptor;
          if (strings == null) {
            if (matches) {
              BuildDescriptor descriptor = (BuildDescriptor) entry;
              Object[] nameArgs = ReflectionHelper.args(nameKeyHigh, (byte) nameKeyMid, nameKeyLow);
              Method nameGetter = ReflectionHelper.method(-948440112373239640L, _key);
              String name;
              try {
                name = (String) nameGetter.invoke(descriptor, nameArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] writeArgs = ReflectionHelper.args(stream, decodeString(-132249630 - 27829, 132249630 + 31239, (int) _key) + name, writeKeyHigh, (byte) writeKeyMid, writeKeyLow);
              Method writer = ReflectionHelper.method(-1146505777556958868L, _key);
              try {
                writer.invoke(null, writeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (strings == null) {
                return;
              }
            }
            matches = entry instanceof LicensedAsset;
          }
          if (keyLow > 0 && strings == null) {
            if (matches) {
              Object[] markerArgs = ReflectionHelper.args(stream, decodeString(-132249630 - 27830, 132249630 + 16035, (int) _key), writeKeyHigh, (byte) writeKeyMid, writeKeyLow);
              Method markerWriter = ReflectionHelper.method(-1146505777556958868L, _key);
              try {
                markerWriter.invoke(null, markerArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] encoderArgs = ReflectionHelper.noArgs();
              Method encoderGetter = ReflectionHelper.method(-1149486200452252950L, _key);
              Object encoder;
              try {
                encoder = encoderGetter.invoke(null, encoderArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] serializeArgs = ReflectionHelper.args((LicensedAsset) entry, assetKey);
              Method serializer = ReflectionHelper.method(-1148086210969148788L, _key);
              byte[] bytes;
              try {
                bytes = (byte[]) serializer.invoke(null, serializeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] encodeArgs = ReflectionHelper.args(bytes);
              Method encode = ReflectionHelper.method(-1146589175647275256L, _key);
              Object encoded;
              try {
                encoded = encode.invoke(encoder, encodeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] valueArgs = ReflectionHelper.args(stream, encoded, writeKeyHigh, (byte) writeKeyMid, writeKeyLow);
              Method valueWriter = ReflectionHelper.method(-1146505777556958868L, _key);
              try {
                valueWriter.invoke(null, valueArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (strings == null) {
                return;
              }
            }
            matches = entry instanceof LicensedToken;
          }
          if (matches) {
            Object[] markerArgs = ReflectionHelper.args(stream, decodeString(-132249630 - 27827, -132249630 - 17086, (int) _key), writeKeyHigh, (byte) writeKeyMid, writeKeyLow);
            Method markerWriter = ReflectionHelper.method(-1146505777556958868L, _key);
            try {
              markerWriter.invoke(null, markerArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] tokenArgs = ReflectionHelper.args(tokenKey);
            Method tokenGetter = ReflectionHelper.method(-1080123610332419630L, _key);
            Object token;
            try {
              token = tokenGetter.invoke(entry, tokenArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] tokenWriteArgs = ReflectionHelper.args(stream, token, writeKeyHigh, (byte) writeKeyMid, writeKeyLow);
            Method tokenWriter = ReflectionHelper.method(-1146505777556958868L, _key);
            try {
              tokenWriter.invoke(null, tokenWriteArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        return;
      } catch (Throwable thr) {
        Logger logger = (Logger) ReflectionHelper.field(-1147216256838302990L, _key).get(null);
        String message = thr.getMessage();
        logger.info(decodeString(-132249630 - 27828, -132249630 - 32369, (int) _key) + message);
        throw new CacheStoreException(this, thr);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private static byte[] serialize(LicensedAsset asset, long _key) throws IOException {
    try {
      final long nameKey = _key ^ 0x14ee99dd037eL;
      final int nameKeyHigh = (int) (nameKey >>> 32);
      final int nameKeyMid = (int) (nameKey << 32 >>> 56);
      final int nameKeyLow = (int) (nameKey << 40 >>> 40);
      final long actionKey = _key ^ 0x1a69ffcf882fL;
      final long valueKey = _key ^ 0xe85c96369d1L;
      final String[] strings = PluginHost.getFlags();
      ByteArrayOutputStream oss = new ByteArrayOutputStream();
      try (DataOutputStream stream = new DataOutputStream(oss)) {
        Object[] nameArgs = ReflectionHelper.args(nameKeyHigh, (byte) nameKeyMid, nameKeyLow);
        Method nameGetter = ReflectionHelper.method(-6441498514102438391L, _key);
        String name;
        try {
          name = (String) nameGetter.invoke(asset, nameArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        stream.writeUTF(name);
        Object[] actionArgs = ReflectionHelper.args(actionKey);
        Method actionGetter = ReflectionHelper.method(-6441301595383847263L, _key);
        String action;
        try {
          action = (String) actionGetter.invoke(asset, actionArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String actionValue = action;
        if (strings == null) {
          actionValue = actionValue != null ? action : "";
        }
        stream.writeUTF(actionValue);
        Object[] valueArgs = ReflectionHelper.args(valueKey);
        Method valueGetter = ReflectionHelper.method(-6441384868588589118L, _key);
        Object value;
        try {
          value = valueGetter.invoke(asset, valueArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] textArgs = ReflectionHelper.noArgs();
        Method textGetter = ReflectionHelper.method(-6602273244022400364L, _key);
        String text;
        try {
          text = (String) textGetter.invoke(value, textArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String textValue = text;
        if (strings == null) {
          textValue = textValue != null ? text : "";
        }
        stream.writeUTF(textValue);
      }
      return oss.toByteArray();
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private @Nullable Action2 resolveEntry(long _key, String serverGroup) {
    try {
      final long assetKey = _key ^ 0x6e2ea0f2162aL;
      final int assetKeyHigh = (int) (assetKey >>> 32);
      final int assetKeyMid = (int) (assetKey << 32 >>> 56);
      final int assetKeyLow = (int) (assetKey << 40 >>> 40);
      final long tokenKey = _key ^ 0x6f4d5d053d2cL;
      final String[] strings = PluginHost.getFlags();
      boolean startsWith = serverGroup.startsWith(decodeString(-942524370 - -(char) -4278, 942524370 - (char) -6244, (int) _key));
      if (strings == null) {
        if (startsWith) {
          Object[] assetArgs = ReflectionHelper.args(serverGroup.substring(decodeString(-942524370 - -(char) -4278, 942524370 - (char) -6244, (int) _key).length()), assetKeyHigh, (byte) assetKeyMid, ReflectionHelper.field(5494615016782555856L, _key).get(this), ReflectionHelper.field(5494731451388754788L, _key).get(this), assetKeyLow);
          Method deserializer = ReflectionHelper.method(5494787783699889731L, _key);
          try {
            return (LicensedAsset) deserializer.invoke(this, assetArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        startsWith = serverGroup.startsWith(decodeString(-942524370 - -(char) -4277, 942393300 + (char) -9544, (int) _key));
      }
      if (startsWith) {
        Object[] tokenArgs = ReflectionHelper.args(tokenKey, serverGroup.substring(decodeString(-942524370 - -(char) -4277, 942393300 + (char) -9544, (int) _key).length()), ReflectionHelper.field(5494615016782555856L, _key).get(this), ReflectionHelper.field(5494731451388754788L, _key).get(this));
        Method creator = ReflectionHelper.method(5494837733416365365L, _key);
        try {
          return (LicensedTokenSerializer) creator.invoke(this, tokenArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return null;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  // writes each char as two bytes, low byte first
  private static void writeUtf(OutputStream out, String value, int keyHigh, byte keyMid, int keyLow) throws IOException {
    final long _key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
    final String[] strings = PluginHost.getFlags();
    int length = value.length();
    int i = 0;
    while (i < length) {
      char c = value.charAt(i);
      out.write((byte)(c & 0xFF));
      out.write((byte)(c >> 8 & 0xFF));
      i++;
      if (strings != null) {
        break;
      }
    }
  }

  @Override
  public @Nullable Action2 loadRecord(long _key) {
    try {
      final long readKey = _key ^ 0x4e1b020809d0L;
      final int readKeyHigh = (int) (readKey >>> 32);
      final int readKeyMid = (int) (readKey << 32 >>> 56);
      final int readKeyLow = (int) (readKey << 40 >>> 40);
      final long resolveKey = _key ^ 0x7673a46da93eL;
      try {
        Object[] readArgs = ReflectionHelper.args(readKeyHigh, (byte) readKeyMid, readKeyLow);
        Method reader = ReflectionHelper.method(-1911656614892690549L, _key);
        Object content;
        try {
          content = reader.invoke(this, readArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] resolveArgs = ReflectionHelper.args(resolveKey, content);
        Method resolver = ReflectionHelper.method(-1909847780419397705L, _key);
        try {
          return (Action2) resolver.invoke(this, resolveArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (FileNotFoundException ignored) {
        // nothing stored yet
      } catch (Throwable thr) {
        ((Logger) ReflectionHelper.field(-1910921504657598563L, _key).get(null)).info(thr.getMessage());
      }
      return null;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public @Nullable BuildDescriptor loadEntry(long _key) {
    try {
      final long readKey = _key ^ 0x1b7817d7ae92L;
      final int readKeyHigh = (int) (readKey >>> 32);
      final int readKeyMid = (int) (readKey << 32 >>> 56);
      final int readKeyLow = (int) (readKey << 40 >>> 40);
      final long parseKey = _key ^ 0x12e78d3c466fL;
      final long pathKey = _key ^ 0x6b38a21e1c0eL;
      final long entryKey = _key ^ 0x987f55cc546L;
      final String[] strings = PluginHost.getFlags();
      try {
        Object[] readArgs = ReflectionHelper.args(readKeyHigh, (byte) readKeyMid, readKeyLow);
        Method reader = ReflectionHelper.method(4772191682124055753L, _key);
        Object content;
        try {
          content = reader.invoke(this, readArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] parseArgs = ReflectionHelper.args(parseKey, content);
        Method parser = ReflectionHelper.method(4772262848855512825L, _key);
        try {
          return (BuildDescriptor) parser.invoke(null, parseArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (IOException ignored) {
        // the stored entry is unreadable: look for the path in other sources
        Object[] pathArgs = ReflectionHelper.args(pathKey, ReflectionHelper.field(4772323557561066610L, _key).get(this));
        Method normalizer = ReflectionHelper.method(4772386647071922928L, _key);
        String path;
        try {
          path = (String) normalizer.invoke(null, pathArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object result;
        resolved:
        {
          lookup:
          {
            found:
            {
              result = path;
              if (strings != null) {
                break lookup;
              }
              if (result != null) {
                break found;
              }
              Object[] envArgs = ReflectionHelper.args(pathKey, EnvironmentUtil.getValue(decodeString(1986103710 - 24728, 1986103710 - 7034, (int) _key)));
              Method envNormalizer = ReflectionHelper.method(4772386647071922928L, _key);
              try {
                path = (String) envNormalizer.invoke(null, envArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              result = path;
              if (_key <= 0L) {
                break resolved;
              }
              if (strings != null) {
                break lookup;
              }
              if (result != null) {
                break found;
              }
              Object[] propertyArgs = ReflectionHelper.args(decodeString(1986103710 - 24727, -1986103710 - -21484, (int) _key), null);
              Method propertyGetter = ReflectionHelper.method(4659809958903421556L, _key);
              Object property;
              try {
                property = propertyGetter.invoke(null, propertyArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] propertyPathArgs = ReflectionHelper.args(pathKey, property);
              Method propertyNormalizer = ReflectionHelper.method(4772386647071922928L, _key);
              try {
                path = (String) propertyNormalizer.invoke(null, propertyPathArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            result = path;
          }
          Object[] entryArgs = ReflectionHelper.args(result, entryKey);
          Method entryParser = ReflectionHelper.method(4772426859888261303L, _key);
          try {
            result = entryParser.invoke(null, entryArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return (BuildDescriptor) result;
      } catch (Throwable thr) {
        return null;
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private static String normalizePath(long _key, String prefixedPath) {
    try {
      final String[] strings = PluginHost.getFlags();
      String idIgnoreCase = prefixedPath;
      if (strings == null) {
        if (idIgnoreCase == null) {
          return null;
        }
        idIgnoreCase = prefixedPath.strip();
      }
      if (strings != null) {
        return idIgnoreCase;
      }
      if (StringUtilRt.startsWithIgnoreCase(idIgnoreCase, decodeString(-729797760 + -(char) -2438, -729797760 + -(char) -9164, (int) _key))) {
        return idIgnoreCase;
      }
      return StringUtilRt.startsWithIgnoreCase(idIgnoreCase, decodeString(-729797760 + -(char) -2439, -729797760 + -(char) -344, (int) _key)) ? idIgnoreCase : null;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private static @Nullable BuildDescriptor parseEntry(long _key, String _value) {
    try {
      final long descriptorKey = _key ^ 0x1b6078608329L;
      final String[] strings = PluginHost.getFlags();
      StringTokenizer tk = new StringTokenizer(_value, decodeString(-77724510 + -(char) -27331, -77724510 + -(char) -13401, (int) _key));
      if (strings == null) {
        Object[] hasMoreArgs = ReflectionHelper.noArgs();
        Method hasMore = ReflectionHelper.method(311532252783914606L, _key);
        boolean hasToken;
        try {
          hasToken = (Boolean) hasMore.invoke(tk, hasMoreArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasToken) {
          return null;
        }
      }
      Object[] nextArgs = ReflectionHelper.noArgs();
      Method next = ReflectionHelper.method(311055928558712466L, _key);
      String sv;
      try {
        sv = (String) next.invoke(tk, nextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String secret = sv;
      if (_key > 0 && strings == null) {
        if (secret == null) {
          return null;
        }
        secret = sv;
      }
      int start = -77724510 + -(char) -27330;
      if (_key > 0L) {
        String marker = decodeString(start, -77724510 + -(char) -18331, (int) _key);
        if (strings == null) {
          if (!secret.startsWith(marker)) {
            return null;
          }
          secret = sv;
          marker = decodeString(-77724510 + -(char) -27330, -77724510 + -(char) -18331, (int) _key);
        }
        start = marker.length();
      }
      Object[] descriptorArgs = ReflectionHelper.args(secret.substring(start), descriptorKey);
      Method factory = ReflectionHelper.method(311876568128454360L, _key);
      try {
        return (BuildDescriptor) factory.invoke(null, descriptorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private String readUtf(int keyHigh, byte keyMid, int keyLow) throws IOException {
    try {
      final long _key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      final String[] strings = PluginHost.getFlags();
      try (InputStream in = new BufferedInputStream(new FileInputStream((String) ReflectionHelper.field(-1392608554955739292L, _key).get(this)))) {
        // skip the two-byte header written by save
        in.read();
        in.read();
        StringBuilder sb = new StringBuilder();
        while (true) {
          int low = in.read();
          if (low == -1) {
            break;
          }
          int high = in.read();
          if (keyMid > 0) {
            if (strings != null) {
              break;
            }
            if (high == -1) {
              break;
            }
            sb.append((char) ((high << 8) + low));
          }
          if (strings != null) {
            break;
          }
        }
        return sb.toString();
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private LicensedTokenSerializer createEntry(long _key, String serverId, Date startDate, Date endDate) {
    try {
      final long contextKey = _key ^ 0x738015a45525L;
      final long entryKey = _key ^ 0x72c701c08d5eL;
      final int entryKeyHigh = (int) (entryKey >>> 32);
      final int entryKeyMid = (int) (entryKey << 32 >>> 56);
      final int entryKeyLow = (int) (entryKey << 40 >>> 40);
      final long detailKey = _key ^ 0x4e280b2e2cc5L;
      final int detailKeyHigh = (int) (detailKey >>> 32);
      final int detailKeyMid = (int) (detailKey << 32 >>> 56);
      final int detailKeyLow = (int) (detailKey << 40 >>> 40);
      final String[] strings = PluginHost.getFlags();
      try {
        Object projectContext = ReflectionHelper.field(8172302637777282524L, _key).get(this);
        Object[] contextArgs = ReflectionHelper.args(contextKey);
        Method valueGetter = ReflectionHelper.method(8299045410423005880L, _key);
        String value;
        try {
          value = (String) valueGetter.invoke(projectContext, contextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return new LicensedTokenSerializer(entryKeyHigh, serverId, value, startDate, (byte) entryKeyMid, endDate, entryKeyLow);
      } catch (TokenException failure) {
        Object[] detailArgs = ReflectionHelper.args(detailKeyHigh, (byte) detailKeyMid, detailKeyLow);
        Method detailGetter = ReflectionHelper.method(8349970730750935210L, _key);
        String detail;
        try {
          detail = (String) detailGetter.invoke(failure, detailArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        StringBuilder builder = new StringBuilder(failure.getMessage());
        Object target;
        done:
        {
          appended:
          {
            if (strings != null) {
              return null;
            }
            target = detail;
            if (_key <= 0L) {
              break done;
            }
            if (target == null) {
              break appended;
            }
            builder.append(decodeString(-1697225430 - 19150, -1697225430 - 19127, (int) _key)).append(detail);
          }
          target = ReflectionHelper.field(8172083042921350031L, _key).get(null);
        }
        ((Logger) target).info(builder.toString());
        return null;
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private LicensedAsset deserialize(String encodedToken, int keyHigh, byte keyMid, Date startDate, Date endDate, int keyLow) {
    try {
      final long _key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      final long assetKey = _key ^ 0x5c17fcc63cf2L;
      final long detailKey = _key ^ 0x4f4bf6d907c3L;
      final int detailKeyHigh = (int) (detailKey >>> 32);
      final int detailKeyMid = (int) (detailKey << 32 >>> 56);
      final int detailKeyLow = (int) (detailKey << 40 >>> 40);
      final String[] strings = PluginHost.getFlags();
      try {
        Object[] decoderArgs = ReflectionHelper.noArgs();
        Method decoderGetter = ReflectionHelper.method(6598295802826307158L, _key);
        Object decoder;
        try {
          decoder = decoderGetter.invoke(null, decoderArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] decodeArgs = ReflectionHelper.args(encodedToken);
        Method decode = ReflectionHelper.method(6516620531218482213L, _key);
        byte[] data;
        try {
          data = (byte[]) decode.invoke(decoder, decodeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        LicensedAsset asset;
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data))) {
          String name = stream.readUTF();
          String action = stream.readUTF();
          String assetValue = stream.readUTF();
          Object[] assetArgs = ReflectionHelper.args(action, name, ReflectionHelper.field(6516665301839695578L, _key).get(this), startDate, endDate, assetKey, new EncodedAsset(assetValue));
          Method factory = ReflectionHelper.method(6620363118079649181L, _key);
          try {
            asset = (LicensedAsset) factory.invoke(null, assetArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return asset;
      } catch (TokenException failure) {
        Object[] detailArgs = ReflectionHelper.args(detailKeyHigh, (byte) detailKeyMid, detailKeyLow);
        Method detailGetter = ReflectionHelper.method(6406105763695471532L, _key);
        String detail;
        try {
          detail = (String) detailGetter.invoke(failure, detailArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        StringBuilder builder = new StringBuilder(failure.getMessage());
        Object target;
        done:
        {
          appended:
          {
            if (strings != null) {
              return null;
            }
            target = detail;
            if (keyMid < 0) {
              break done;
            }
            if (target == null) {
              break appended;
            }
            builder.append(decodeString(1730255070 - 26499, 1730255070 - 25162, (int) _key)).append(detail);
          }
          target = ReflectionHelper.field(6516448459298777225L, _key).get(null);
        }
        ((Logger) target).info(builder.toString());
      } catch (Throwable thr) {
        ((Logger) ReflectionHelper.field(6516448459298777225L, _key).get(null)).info(decodeString(1730255070 - 26502, -1730255070 - -19174, (int) _key));
      }
      return null;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  // called when a @NotNull argument is null
  private static void fail(int paramIndex) {
    long key = 139118181759894L;
    String message = String.format(decodeString(-103938510 - -19804, 103938510 - 1056, (int) key),
        decodeString(-103938510 - -19805, 103938510 - 28868, (int) key), decodeString(-103938510 - -19802, 103938510 - 21255, (int) key),
        decodeString(-103938510 - -19803, 103938510 - 6973, (int) key));
    throw new IllegalArgumentException(message);
  }

  private static Throwable unwrap(Throwable throwable) {
      return throwable;
  }

  // decodes an entry of the string table once and caches it
  private static String decodeString(final int algo, final int metadata, final int k) {
    int n = (algo ^ k ^ 0x6808) & 65535;
    if (DECODED[n] == null) {
      final char[] v = STRINGS[n].toCharArray();
      int key0 = v[0] & 0xFF;
      int key;
      switch (key0) {
        case 0: key = 32; break;
        case 1: key = 225; break;
        case 2: key = 168; break;
        case 3: key = 19; break;
        case 4: key = 222; break;
        case 5: key = 56; break;
        case 6: key = 126; break;
        case 7: key = 242; break;
        case 8: key = 253; break;
        case 9: key = 119; break;
        case 10: key = 143; break;
        case 11: key = 49; break;
        case 12: key = 81; break;
        case 13: key = 31; break;
        case 14: key = 237; break;
        case 15: key = 74; break;
        case 16: key = 13; break;
        case 17: key = 217; break;
        case 18: key = 165; break;
        case 19: key = 82; break;
        case 20: key = 163; break;
        case 21: key = 194; break;
        case 22: key = 111; break;
        case 23: key = 54; break;
        case 24: key = 247; break;
        case 25: key = 94; break;
        case 26: key = 236; break;
        case 27: key = 234; break;
        case 28: key = 251; break;
        case 29: key = 99; break;
        case 30: key = 28; break;
        case 31: key = 134; break;
        case 32: key = 235; break;
        case 33: key = 158; break;
        case 34: key = 103; break;
        case 35: key = 248; break;
        case 36: key = 92; break;
        case 37: key = 240; break;
        case 38: key = 25; break;
        case 39: key = 66; break;
        case 40: key = 161; break;
        case 41: key = 12; break;
        case 42: key = 125; break;
        case 43: key = 47; break;
        case 44: key = 46; break;
        case 45: key = 128; break;
        case 46: key = 164; break;
        case 47: key = 211; break;
        case 48: key = 140; break;
        case 49: key = 33; break;
        case 50: key = 151; break;
        case 51: key = 87; break;
        case 52: key = 124; break;
        case 53: key = 36; break;
        case 54: key = 44; break;
        case 55: key = 239; break;
        case 56: key = 58; break;
        case 57: key = 175; break;
        case 58: key = 91; break;
        case 59: key = 149; break;
        case 60: key = 214; break;
        case 61: key = 153; break;
        case 62: key = 109; break;
        case 63: key = 61; break;
        case 64: key = 191; break;
        case 65: key = 65; break;
        case 66: key = 42; break;
        case 67: key = 241; break;
        case 68: key = 215; break;
        case 69: key = 133; break;
        case 70: key = 221; break;
        case 71: key = 226; break;
        case 72: key = 127; break;
        case 73: key = 14; break;
        case 74: key = 3; break;
        case 75: key = 170; break;
        case 76: key = 26; break;
        case 77: key = 146; break;
        case 78: key = 5; break;
        case 79: key = 40; break;
        case 80: key = 182; break;
        case 81: key = 78; break;
        case 82: key = 64; break;
        case 83: key = 117; break;
        case 84: key = 216; break;
        case 85: key = 90; break;
        case 86: key = 71; break;
        case 87: key = 22; break;
        case 88: key = 79; break;
        case 89: key = 18; break;
        case 90: key = 220; break;
        case 91: key = 218; break;
        case 92: key = 70; break;
        case 93: key = 106; break;
        case 94: key = 167; break;
        case 95: key = 189; break;
        case 96: key = 208; break;
        case 97: key = 102; break;
        case 98: key = 35; break;
        case 99: key = 152; break;
        case 100: key = 179; break;
        case 101: key = 185; break;
        case 102: key = 95; break;
        case 103: key = 59; break;
        case 104: key = 114; break;
        case 105: key = 171; break;
        case 106: key = 166; break;
        case 107: key = 38; break;
        case 108: key = 72; break;
        case 109: key = 60; break;
        case 110: key = 41; break;
        case 111: key = 232; break;
        case 112: key = 27; break;
        case 113: key = 121; break;
        case 114: key = 86; break;
        case 115: key = 254; break;
        case 116: key = 100; break;
        case 117: key = 113; break;
        case 118: key = 101; break;
        case 119: key = 104; break;
        case 120: key = 37; break;
        case 121: key = 0; break;
        case 122: key = 200; break;
        case 123: key = 181; break;
        case 124: key = 20; break;
        case 125: key = 132; break;
        case 126: key = 83; break;
        case 127: key = 197; break;
        case 128: key = 192; break;
        case 129: key = 75; break;
        case 130: key = 105; break;
        case 131: key = 250; break;
        case 132: key = 184; break;
        case 133: key = 8; break;
        case 134: key = 159; break;
        case 135: key = 204; break;
        case 136: key = 62; break;
        case 137: key = 136; break;
        case 138: key = 183; break;
        case 139: key = 24; break;
        case 140: key = 174; break;
        case 141: key = 141; break;
        case 142: key = 77; break;
        case 143: key = 157; break;
        case 144: key = 21; break;
        case 145: key = 89; break;
        case 146: key = 57; break;
        case 147: key = 52; break;
        case 148: key = 155; break;
        case 149: key = 142; break;
        case 150: key = 1; break;
        case 151: key = 68; break;
        case 152: key = 144; break;
        case 153: key = 7; break;
        case 154: key = 207; break;
        case 155: key = 249; break;
        case 156: key = 97; break;
        case 157: key = 233; break;
        case 158: key = 148; break;
        case 159: key = 116; break;
        case 160: key = 110; break;
        case 161: key = 198; break;
        case 162: key = 154; break;
        case 163: key = 9; break;
        case 164: key = 16; break;
        case 165: key = 162; break;
        case 166: key = 195; break;
        case 167: key = 93; break;
        case 168: key = 30; break;
        case 169: key = 223; break;
        case 170: key = 17; break;
        case 171: key = 230; break;
        case 172: key = 147; break;
        case 173: key = 138; break;
        case 174: key = 53; break;
        case 175: key = 69; break;
        case 176: key = 122; break;
        case 177: key = 120; break;
        case 178: key = 115; break;
        case 179: key = 130; break;
        case 180: key = 15; break;
        case 181: key = 156; break;
        case 182: key = 76; break;
        case 183: key = 45; break;
        case 184: key = 224; break;
        case 185: key = 84; break;
        case 186: key = 11; break;
        case 187: key = 135; break;
        case 188: key = 129; break;
        case 189: key = 229; break;
        case 190: key = 6; break;
        case 191: key = 243; break;
        case 192: key = 188; break;
        case 193: key = 48; break;
        case 194: key = 118; break;
        case 195: key = 228; break;
        case 196: key = 172; break;
        case 197: key = 203; break;
        case 198: key = 23; break;
        case 199: key = 186; break;
        case 200: key = 176; break;
        case 201: key = 73; break;
        case 202: key = 160; break;
        case 203: key = 88; break;
        case 204: key = 238; break;
        case 205: key = 51; break;
        case 206: key = 80; break;
        case 207: key = 178; break;
        case 208: key = 96; break;
        case 209: key = 255; break;
        case 210: key = 212; break;
        case 211: key = 169; break;
        case 212: key = 50; break;
        case 213: key = 245; break;
        case 214: key = 201; break;
        case 215: key = 145; break;
        case 216: key = 180; break;
        case 217: key = 67; break;
        case 218: key = 193; break;
        case 219: key = 244; break;
        case 220: key = 4; break;
        case 221: key = 34; break;
        case 222: key = 29; break;
        case 223: key = 137; break;
        case 224: key = 246; break;
        case 225: key = 150; break;
        case 226: key = 173; break;
        case 227: key = 209; break;
        case 228: key = 10; break;
        case 229: key = 213; break;
        case 230: key = 43; break;
        case 231: key = 55; break;
        case 232: key = 187; break;
        case 233: key = 227; break;
        case 234: key = 205; break;
        case 235: key = 190; break;
        case 236: key = 131; break;
        case 237: key = 85; break;
        case 238: key = 196; break;
        case 239: key = 2; break;
        case 240: key = 199; break;
        case 241: key = 231; break;
        case 242: key = 202; break;
        case 243: key = 112; break;
        case 244: key = 107; break;
        case 245: key = 98; break;
        case 246: key = 139; break;
        case 247: key = 219; break;
        case 248: key = 108; break;
        case 249: key = 252; break;
        case 250: key = 210; break;
        case 251: key = 206; break;
        case 252: key = 123; break;
        case 253: key = 39; break;
        case 254: key = 177; break;
        default: key = 63; break;
      }
      int base = key;
      int mixed;
      int evenKey = ((mixed = metadata ^ k) & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < v.length; i++) {
        int parity = i % 2;
        int index = i;
        char ch = v[index];
        if (parity == 0) {
          v[index] = (char) (ch ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ v[i]) & 0xff;
        } else {
          v[index] = (char) (ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ v[i]) & 0xff;
        }
      }
      DECODED[n] = new String(v).intern();
    }
    return DECODED[n];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
