/*
 * Converts between XML text and Java objects by reflection. parse and parseDocument turn a string
 * into a DOM with a leased DocumentBuilder, and deserializeElement maps element names to classes
 * and fills each property from the child element of the same name, recursing into nested objects
 * and collections; toXml, describe and serializeObject walk an object's properties the other way
 * and build markup in a StringBuilder. Calls between these methods go through
 * ReflectionHelper.lookupMethod or lookupField with a numeric id and a long key, and the argument
 * list packed at each call matches a method's parameters here, which is how the path can be
 * followed. Literals come from a table that decryptString decodes on demand, so the static
 * initializer must fill encryptedStrings before any method runs. Many branches test the sign of
 * the key or its parts and whether ControlFlags.current() returned null; unless a note says
 * otherwise, the notes follow positive key parts and null flags.
 */
package com.jetbrains.crypto;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Holds only static fields and static methods and keeps no per-instance state, so every caller
 * shares the same table, cache, type map and builder holder.
 */
public class XmlSerializer {

  /**
   * Built once in the static block from a DocumentBuilderProvider and lazyKey; being static and
   * final, it is the one holder every caller in the class shares for as long as the class is
   * loaded.
   */
  private static final LazyValue<DocumentBuilder> documentBuilderHolder;
  /**
   * Maps getSimpleName() of each of sixteen value classes to the class itself: String, Date, the
   * primitives long, int, short, float, double, byte and boolean, and their seven wrappers. char
   * and Character are not among them, so a char property is not treated as a value type by a
   * containsKey or containsValue test against this map.
   */
  private static final Map<String, Class<?>> simpleTypes;
  /**
   * Encoded literal table filled by the static block with 13 entries; decryptString indexes it by
   * a 16-bit slot, so only slot values 0 to 12 are usable and anything larger throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final String[] encryptedStrings;
  /**
   * Per-slot cache parallel to encryptedStrings; a null entry means that slot has not been decoded
   * yet, and a filled entry is returned directly on every later call.
   */
  private static final String[] decryptedStrings;

  // Decodes the string table, then sets up the document builder holder and the simple value types.
  static {
    // Key for the builder holder, computed by XOR of two constants while the class initializes; it
    // is handed to the LazyValue constructor together with the provider once the second pass
    // finishes.
    long lazyKey = 0x573a0c6f7f16L ^ 0x472ebcea8de5L;
    // Exactly 13 slots, the same length given to decryptedStrings; count is the next free slot and
    // grows by one for every finished chunk across both passes, so the two data strings together
    // must yield at most 13 chunks.
    String[] strings = new String[13];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    // Length of the first chunk of the first pass; every later chunk length is read from the data
    // at the position right after the previous chunk, so lengths and encoded text alternate inside
    // each data string.
    char chunkLength = '\u001a';
    // Starts at -1 because the loop increments offset before taking the first substring, so the
    // first chunk starts at index 0; later the increment steps over the length char just read.
    int offset = -1;
    outer:
    while (true) {
      // Seed of the first pass; the second pass uses 102 instead, so the two data strings are
      // decoded with different masks even where their salts repeat.
      int seed = 116;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      // Stage -1 sends finished chunks to the default case (first pass); after the first data
      // string is used up the stage becomes 0 and later chunks go to case 0.
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int mask = seed;
        int ready;
        // ready tells the inner loop whether to test for the end of the chunk before decoding
        // another char; starting either way, each char of the chunk is decoded exactly once before
        // the chunk is stored.
        if (charCount <= 1) {
          ready = 0;
        } else {
          ready = 1;
        }
        while (true) {
          if (ready != 0) {
            if (limit <= index) {
              // A fully decoded chunk becomes one interned entry, so equal literals decoded here
              // and elsewhere share one String instance.
              String text = new String(buffer).intern();
              // currentStage is the stage captured when this chunk began, so the switch knows
              // which pass produced the text even after stage changes.
              switch (currentStage) {
                case 0:
                  // Second pass: store the entry and, while data remains, read the next chunk
                  // length from the char just past it; break only leaves the switch, and the code
                  // after the switch cuts the next chunk with seed 102.
                  strings[count++] = text;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    break;
                  }
                  // All chunks consumed: publish the table, allocate an empty cache of the same
                  // size and build the remaining static fields. Because break outer ends decoding
                  // right after, each final field is assigned exactly once.
                  encryptedStrings = strings;
                  decryptedStrings = new String[13];
                  documentBuilderHolder = new LazyValue<>(1, new DocumentBuilderProvider(), lazyKey);
                  // getSimpleName keeps primitives and wrappers apart, for example long against
                  // Long and int against Integer, so the sixteen classes give sixteen distinct
                  // keys and Collectors.toMap never meets a duplicate key and never throws
                  // IllegalStateException for one.
                  simpleTypes = Stream.of(new Class<?>[]{String.class, long.class, Long.class, int.class,
                          Integer.class, short.class, Short.class, float.class, Float.class,
                          double.class, Double.class, byte.class, Byte.class, boolean.class,
                          Boolean.class, Date.class})
                      .collect(Collectors.toMap(Class::getSimpleName, Function.identity()));
                  break outer;
                default:
                  // First pass: store the entry; if more chunks remain, continue outer restarts
                  // with seed 116, and the increment at the top of the loop skips the length char
                  // offset now points at.
                  strings[count++] = text;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue outer;
                  }
                  // First pass finished: switch to the second data string, set its first chunk
                  // length to 52, the code of '4', and reset offset so the increment below lands
                  // on index 0.
                  data = "";
                  dataLength = ""
                      .length();
                  chunkLength = '4';
                  offset = -1;
                  break;
              }
              // Second-pass seed; from here on stage 0 routes every finished chunk to case 0,
              // which ends the whole initializer after the last one.
              seed = 102;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            ready = 0;
            continue;
          }
          // Decodes the char at index in place; the mask is the pass seed combined with a salt
          // chosen by position.
          int xorSeed = mask;
          char[] target = buffer;
          int position = index;
          while (true) {
            char current = target[position];
            int salt;
            // Salt depends on the position modulo 7, so positions 0, 7 and 14 share salt 30. For
            // example, position 9 gives 9 % 7 = 2, salt 73, and with seed 116 the XOR mask is 116
            // ^ 73 = 61.
            switch (index % 7) {
              case 0:
                salt = 30;
                break;
              case 1:
                salt = 12;
                break;
              case 2:
                salt = 73;
                break;
              case 3:
                salt = 77;
                break;
              case 4:
                salt = 4;
                break;
              case 5:
                salt = 64;
                break;
              default:
                salt = 65;
                break;
            }
            // XOR is its own inverse: applying the same seed and salt to the result would give
            // back the stored char, which is why one formula serves as the decoder.
            target[position] = (char) (current ^ (xorSeed ^ salt));
            index++;
            // mask holds the pass seed, 116 or 102, which is never zero, so control always goes
            // back to the end check after a single char.
            if (mask != 0) {
              ready = 1;
              break;
            }
            xorSeed = mask;
            target = buffer;
            position = mask;
          }
        }
      }
    }
  }

  /**
   * Public entry turning XML text into an object. It derives a key by XOR with a constant, splits
   * it into an int, a byte and an int, adds a decoded string and invokes the static method found
   * for the id; the packed (String, int, String, byte, int) list matches the parameters of
   * parseDocument.
   */
  public static Object parse(String xml, long key) {
    try {
      // Split used across the class: bits 32 to 63 go to the first int, bits 24 to 31 to the byte
      // and bits 0 to 23 to the last int. For example 0x12AB345678 splits into 0x12, (byte) 0xAB
      // and 0x345678, and the receiver's reassembly gives 0x12AB345678 back.
      long parseKey = key ^ 0x2ff8beb511acL;
      // The decoded string sits where parseDocument takes packageName; it is looked up with the
      // low 32 bits of this method's key, not with the derived parseKey.
      Object[] args = ReflectionHelper.packArgs(xml, (int) (parseKey >>> 32),
          decryptString(2128445730 + (char) -23898, 2128445730 + (char) -2718, (int) key), (byte) (int) (parseKey << 32 >>> 56),
          (int) (parseKey << 40 >>> 40));
      // Resolves the target through ReflectionHelper with the caller's key rather than with
      // parseKey, so the same id may need the matching key to resolve.
      Method method = ReflectionHelper.lookupMethod(2595032704233338428L, key);
      try {
        // Static target, so the receiver is null; getTargetException unwraps
        // InvocationTargetException so callers see the exception the target threw, not the
        // reflective wrapper.
        return method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      // rethrow throws whatever was caught, checked or not, without a throws clause; writing it
      // after throw only tells the compiler this path ends here.
      throw rethrow(undeclared);
    }
  }

  /**
   * Rebuilds the key, leases a DocumentBuilder from a shared pool, parses the text, always returns
   * the lease and deserializes the root element against packageName. Every Exception, runtime ones
   * included, reaches the caller wrapped in one RuntimeException, while Errors pass through
   * unwrapped by way of rethrow.
   */
  public static Object parseDocument(String xml, int keyHigh, String packageName, byte keyMid, int keyLow) {
    try {
      // Inverse of the three-way split: the int fills bits 32 to 63, the byte is shifted to the
      // top and back down into bits 24 to 31 so its sign extension is cut off, and only the low 24
      // bits of keyLow survive. keyMid -85, which is 0xAB, lands as 0xAB000000.
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      // Each reflective step gets its own key: the shared key XORed with a per-step constant, then
      // split again wherever the callee takes three parts.
      long acquireKey = key ^ 0x12c7adc2b22bL;
      int acquireKeyHigh = (int) (acquireKey >>> 32);
      int acquireKeyMid = (int) (acquireKey << 32 >>> 56);
      int acquireKeyLow = (int) (acquireKey << 40 >>> 40);
      // The builder key is passed whole as one long, unlike the acquire, release and deserialize
      // keys, which are split into three parts.
      long builderKey = key ^ 0x1a1c286f5576L;
      long releaseKey = key ^ 0x2566da112b48L;
      int releaseKeyHigh = (int) (releaseKey >>> 32);
      int releaseKeyMid = (int) (releaseKey << 32 >>> 56);
      int releaseKeyLow = (int) (releaseKey << 40 >>> 40);
      long deserializeKey = key ^ 0x286285176de1L;
      int deserializeKeyHigh = (int) (deserializeKey >>> 32);
      int deserializeKeyMid = (int) (deserializeKey << 32 >>> 56);
      int deserializeKeyLow = (int) (deserializeKey << 40 >>> 40);
      try {
        // Static pool read through a field found by id; the acquire call on it must return a
        // DocumentBuilderLease or the cast below throws ClassCastException, which is then wrapped
        // like any other Exception.
        Object pool = ReflectionHelper.lookupField(3868512447784095595L, key).get(null);
        Object[] acquireArgs = ReflectionHelper.packArgs(acquireKeyHigh, (byte) acquireKeyMid, acquireKeyLow);
        // Acquire is invoked on the pool object itself, with the three parts of acquireKey as its
        // arguments.
        Method acquireMethod = ReflectionHelper.lookupMethod(3868532011033584392L, key);
        DocumentBuilderLease lease;
        try {
          lease = (DocumentBuilderLease) acquireMethod.invoke(pool, acquireArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Document document;
        try {
          // The builder is fetched through the lease with a single long key and cast to
          // DocumentBuilder before use; the lease keeps it until the release in the finally block.
          Object[] builderArgs = ReflectionHelper.packArgs(builderKey);
          Method builderMethod = ReflectionHelper.lookupMethod(3867535686747676831L, key);
          Object documentBuilder;
          try {
            documentBuilder = builderMethod.invoke(lease, builderArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Parses the string in memory through a StringReader; malformed text throws
          // SAXException, and both it and an IOException are wrapped in RuntimeException by the
          // catch below.
          document = ((DocumentBuilder) documentBuilder).parse(new InputSource(new StringReader(xml)));
        } finally {
          // Release takes the three parts of its own derived key and is invoked on the lease, the
          // same object the builder came from.
          Object[] releaseArgs = ReflectionHelper.packArgs(releaseKeyHigh, (byte) releaseKeyMid, releaseKeyLow);
          Method releaseMethod = ReflectionHelper.lookupMethod(3867545724059404820L, key);
          try {
            releaseMethod.invoke(lease, releaseArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // Only the root element goes on and the Document is dropped after this call; the (int,
        // Element, String, byte, int) list matches deserializeElement, carrying packageName for
        // class lookup.
        Object[] deserializeArgs = ReflectionHelper.packArgs(deserializeKeyHigh, document.getDocumentElement(), packageName,
            (byte) deserializeKeyMid, deserializeKeyLow);
        Method deserializeMethod = ReflectionHelper.lookupMethod(3867191912306488235L, key);
        try {
          return deserializeMethod.invoke(null, deserializeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Exception e) {
        // catch Exception also catches RuntimeException, so even an unchecked failure inside gets
        // one more RuntimeException wrapper; an Error skips this clause and goes to rethrow
        // unchanged.
        throw new RuntimeException(e);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Builds one object from one element. The element name picks the class; a value type is parsed
   * from the element text, and any other class is created with its no-argument constructor and
   * filled property by property from children with matching names. Collection properties get
   * ArrayLists of recursively built children, other object properties recurse into the first child
   * node. The notes follow positive keyHigh, keyMid and keyLow with null flags.
   */
  private static Object deserializeElement(int keyHigh, Element element, String packageName, byte keyMid, int keyLow)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
    try {
      // Same reassembly as in parseDocument: high int, byte in bits 24 to 31, low 24 bits of
      // keyLow.
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long simpleTypeKey = key ^ 0x5de3e0e3d578L;
      int simpleTypeKeyHigh = (int) (simpleTypeKey >>> 32);
      int simpleTypeKeyMid = (int) (simpleTypeKey << 32 >>> 56);
      int simpleTypeKeyLow = (int) (simpleTypeKey << 40 >>> 40);
      long transformKey = key ^ 0x49da6deaf6ceL;
      int transformKeyHigh = (int) (transformKey >>> 32);
      int transformKeyMid = (int) (transformKey << 32 >>> 56);
      int transformKeyLow = (int) (transformKey << 40 >>> 40);
      long parseKey = key ^ 0x2c7bc9bb8bc8L;
      long propertiesKey = key ^ 0x12ddd8d3978cL;
      long nameKey = key ^ 0x27f5630d4bdcL;
      long collectionKey = key ^ 0x7907715122b7L;
      int collectionKeyHigh = (int) (collectionKey >>> 32);
      int collectionKeyMid = (int) (collectionKey << 32 >>> 56);
      int collectionKeyLow = (int) (collectionKey << 40 >>> 40);
      // XOR with 0 leaves the key unchanged, so every recursive call for a child element receives
      // exactly the key this call was given.
      long recursionKey = key ^ 0L;
      int recursionKeyHigh = (int) (recursionKey >>> 32);
      int recursionKeyMid = (int) (recursionKey << 32 >>> 56);
      int recursionKeyLow = (int) (recursionKey << 40 >>> 40);
      long typeKey = key ^ 0x4e6a09d21f91L;
      int typeKeyHigh = (int) (typeKey >>> 32);
      int typeKeyMid = (int) (typeKey << 32 >>> 56);
      int typeKeyLow = (int) (typeKey << 40 >>> 40);
      long setterKey = key ^ 0x30674a37193aL;
      // Whether this is null steers many branches below; the notes describe the null case.
      int[] flowFlags = ControlFlags.current();
      // The element's tag name alone decides the class of the result; attributes are never read
      // anywhere in this method.
      String nodeName = element.getNodeName();
      int[] flags = flowFlags;
      Class elementClass;
      l1: {
        Map typeMap;
        String typeName;
        l2: {
          l3: {
            ClassNotFoundException e;
            try {
              if (false) {
                throw (ClassNotFoundException) null;
              }
              // Name-to-class map read through a static field lookup; an element named by one of
              // its keys takes the mapped class directly, and any other name is turned into a
              // qualified class name for Class.forName.
              typeMap = (Map) ReflectionHelper.lookupField(6362036445188232590L, key).get(null);
              typeName = nodeName;
              if (flags != null) {
                break l2;
              }
              // Names missing from the map fall through to building a class name from packageName.
              if (!typeMap.containsKey(typeName)) {
                break l3;
              }
            } catch (ClassNotFoundException e1) {
              try {
                throw passThrough(e1);
              } catch (ClassNotFoundException e2) {
                e = e2;
                throw passThrough(e);
              }
            }
            try {
              if (false) {
                throw (ClassNotFoundException) null;
              }
              // Map hit: the map is read again and its class used, so the forName path is never
              // tried for names the map knows.
              typeMap = (Map) ReflectionHelper.lookupField(6362036445188232590L, key).get(null);
              typeName = nodeName;
              break l2;
            } catch (ClassNotFoundException e1) {
              e = e1;
            }
            throw passThrough(e);
          }
          // The (String, String) pair matches joinWith(source, prefix), which places packageName
          // in front of the element name, so classes for complex elements must live in that
          // package under their tag name.
          Object[] classNameArgs = ReflectionHelper.packArgs(nodeName, packageName);
          Method classNameMethod = ReflectionHelper.lookupMethod(6362094763011954676L, key);
          String className;
          try {
            className = (String) classNameMethod.invoke(null, classNameArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Class.forName with one argument uses this class's loader and initializes the class; an
          // unknown name throws ClassNotFoundException, declared by this method, which reaches
          // callers wrapped.
          elementClass = Class.forName(className);
          break l1;
        }
        // Reached on a map hit; the mapped class is the target, so for example a name that maps to
        // Long.class yields a Long.
        elementClass = (Class) typeMap.get(typeName);
      }
      Class targetClass = elementClass;
      Object instance = targetClass;
      // On this route the class is tested as a value type and instantiated; the property listing
      // further down is read for targetClass in any case.
      if (flags == null) {
        Object candidate = instance;
        try {
          // The (int, byte, int, Class) list matches isSimpleType, which accepts enums and the
          // classes held as values of the simple type map.
          Object[] simpleArgs = ReflectionHelper.packArgs(simpleTypeKeyHigh, (byte) simpleTypeKeyMid, simpleTypeKeyLow, candidate);
          Method simpleMethod = ReflectionHelper.lookupMethod(6362137331184089964L, key);
          boolean simple;
          try {
            simple = (Boolean) simpleMethod.invoke(null, simpleArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // A value type has no properties to fill, so the element's whole text content, passed
          // through transformString and then parseValue with the target class, is the result and
          // no instance is created.
          if (simple) {
            // getTextContent concatenates the text of all descendants, so any markup nested inside
            // a value element is flattened into its text; the (int, String, byte, int) list
            // matches transformString.
            Object[] transformArgs = ReflectionHelper.packArgs(transformKeyHigh, element.getTextContent(), (byte) transformKeyMid,
                transformKeyLow);
            Method transformMethod = ReflectionHelper.lookupMethod(6361659268304340581L, key);
            Object text;
            try {
              text = transformMethod.invoke(null, transformArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The (String, long, Class) list matches parseValue; the parse key is the shared key
            // XORed with a constant and passed whole rather than split.
            Object[] parseArgs = ReflectionHelper.packArgs(text, parseKey, targetClass);
            Method parseMethod = ReflectionHelper.lookupMethod(6361717365918456003L, key);
            try {
              return parseMethod.invoke(null, parseArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (ClassNotFoundException e) {
          throw passThrough(e);
        }
        // Class.newInstance needs an accessible no-argument constructor and otherwise throws
        // InstantiationException or IllegalAccessException, both declared here; it also propagates
        // anything the constructor itself throws.
        instance = targetClass.newInstance();
      }
      Object target = instance;
      // The (long, Class) list returns a List whose elements are cast to PropertyDescriptor2; each
      // descriptor supplies the name, type and setter used below.
      Object[] propertiesArgs = ReflectionHelper.packArgs(propertiesKey, targetClass);
      Method propertiesMethod = ReflectionHelper.lookupMethod(6835370008494007377L, key);
      List properties;
      try {
        properties = (List) propertiesMethod.invoke(null, propertiesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // One pass over the properties; each one is matched independently against the element's
      // children, so the order of child elements in the XML does not matter.
      Iterator propertyIterator = properties.iterator();
      l4: while (true) {
        boolean proceed = propertyIterator.hasNext();
        Object current;
        l5: while (proceed) {
          // Every list element must be a PropertyDescriptor2, otherwise the cast throws
          // ClassCastException before any child is looked at.
          PropertyDescriptor2 property = (PropertyDescriptor2) propertyIterator.next();
          Object matchedNode = null;
          // Each property restarts the scan at the first child, so n properties against m children
          // cost up to n times m name comparisons.
          current = element.getFirstChild();
          int[] innerFlags = flags;
          while (innerFlags == null) {
            Object cursor = current;
            while (true) {
              l7: {
                l8: {
                  ClassNotFoundException e;
                  try {
                    if (false) {
                      throw (ClassNotFoundException) null;
                    }
                    do {
                      // Running past the last sibling without a match leaves matchedNode null; the
                      // property then keeps whatever value the constructor gave it.
                      if (cursor == null) {
                        break l7;
                      }
                    } while (keyLow < 0);
                    current = cursor;
                    innerFlags = flags;
                    if (keyHigh < 0) {
                      break;
                    }
                    if (innerFlags != null) {
                      break l8;
                    }
                  } catch (ClassNotFoundException e1) {
                    try {
                      throw passThrough(e1);
                    } catch (ClassNotFoundException e2) {
                      e = e2;
                      throw passThrough(e);
                    }
                  }
                  try {
                    // A text node's getNodeName is "#text" in DOM, so text and whitespace between
                    // elements never match a property name.
                    String childName = ((Node) current).getNodeName();
                    Object[] nameArgs = ReflectionHelper.packArgs(nameKey);
                    Method nameMethod = ReflectionHelper.lookupMethod(6835417802976213359L, key);
                    String propertyName;
                    try {
                      // The property name comes from a reflective call on the descriptor with its
                      // own key; it is compared with equals below, so matching is case-sensitive
                      // and an element named ID does not fill a property named id.
                      propertyName = (String) nameMethod.invoke(property, nameArgs);
                    } catch (InvocationTargetException e1) {
                      throw e1.getTargetException();
                    }
                    // proceed is reused here as the match flag for the current child; it no longer
                    // means there are more properties.
                    proceed = childName.equals(propertyName);
                  } catch (ClassNotFoundException e1) {
                    e = e1;
                    throw passThrough(e);
                  }
                  while (true) {
                    try {
                      if (false) {
                        throw (ClassNotFoundException) null;
                      }
                      if (flags != null) {
                        continue l5;
                      }
                    } catch (ClassNotFoundException e1) {
                      e = e1;
                      break;
                    }
                    if (keyLow >= 0) {
                      // The first child with the property's name wins; later children with the
                      // same name are ignored for this property.
                      if (proceed) {
                        matchedNode = cursor;
                        break l7;
                      }
                      // No match on this child: move to its next sibling and loop back to the null
                      // check.
                      current = ((Node) cursor).getNextSibling();
                      break l8;
                    }
                  }
                  throw passThrough(e);
                }
                cursor = current;
                continue;
              }
              l10: {
                l11: {
                  boolean check;
                  l12: {
                    ClassNotFoundException e;
                    try {
                      Object flagValue = matchedNode;
                      InvocationTargetException e1;
                      // With no matching child the jump skips the whole property, including the
                      // setter call, and moves to the next property.
                      if (keyLow > 0) {
                        if (flagValue == null) {
                          break l10;
                        }
                        // The (PropertyDescriptor2, int, byte, int) list matches isCollectionType,
                        // which tests the property's declared type against Collection.
                        Object[] collectionArgs = ReflectionHelper.packArgs(property, collectionKeyHigh, (byte) collectionKeyMid,
                            collectionKeyLow);
                        Method collectionMethod = ReflectionHelper.lookupMethod(6361809555605130919L, key);
                        try {
                          flagValue = collectionMethod.invoke(null, collectionArgs);
                        } catch (InvocationTargetException e2) {
                          e1 = e2;
                          throw e1.getTargetException();
                        }
                      }
                      try {
                        if (false) {
                          throw (InvocationTargetException) null;
                        }
                        // On this route flagValue holds the Boolean returned by isCollectionType,
                        // unboxed here into check.
                        check = (Boolean) flagValue;
                      } catch (InvocationTargetException e2) {
                        e1 = e2;
                        throw e1.getTargetException();
                      }
                      if (flags != null) {
                        break l12;
                      }
                    } catch (ClassNotFoundException e1) {
                      try {
                        throw passThrough(e1);
                      } catch (ClassNotFoundException e2) {
                        e = e2;
                        throw passThrough(e);
                      }
                    }
                    l13: {
                      try {
                        if (false) {
                          throw (ClassNotFoundException) null;
                        }
                        if (!check) {
                          break l13;
                        }
                      } catch (ClassNotFoundException e1) {
                        e = e1;
                        throw passThrough(e);
                      }
                      // Collection property: every child of the matched element is built on its
                      // own and gathered in a fresh ArrayList, which is the value handed to the
                      // setter whatever collection type the property declares.
                      ArrayList items = new ArrayList<>();
                      // Children are read from the matched element, so a collection is written as
                      // a wrapper element named after the property with one element per item
                      // inside it.
                      Node child = ((Node) matchedNode).getFirstChild();
                      while (child != null) {
                        l15: {
                          Node next;
                          l16: {
                            try {
                              if (false) {
                                throw (ClassNotFoundException) null;
                              }
                              if (keyMid < 0) {
                                break l15;
                              }
                              next = child;
                              if (flags != null) {
                                break l16;
                              }
                              // Only Element children become items; text, whitespace and other
                              // node kinds between items are skipped.
                              proceed = next instanceof Element;
                              if (flags != null || keyMid <= 0) {
                                continue l5;
                              }
                            } catch (ClassNotFoundException e1) {
                              throw passThrough(e1);
                            }
                            if (proceed) {
                              // Each item recurses with the unchanged key, and its own tag name
                              // picks its class, so one collection can hold items of different
                              // classes.
                              Object[] childArgs = ReflectionHelper.packArgs(recursionKeyHigh,
                                  (Element) child, packageName, (byte) recursionKeyMid, recursionKeyLow);
                              Method childMethod = ReflectionHelper.lookupMethod(6361949017284140618L, key);
                              Object item;
                              try {
                                item = childMethod.invoke(null, childArgs);
                              } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                              }
                              // Items keep document order. A matched element with no element
                              // children gives an empty list, not null.
                              items.add(item);
                            }
                            next = child.getNextSibling();
                          }
                          child = next;
                        }
                        if (flags != null) {
                          break;
                        }
                      }
                      // The finished list becomes the value stored by the setter.
                      cursor = items;
                      if (keyMid > 0) {
                        break l11;
                      }
                      Object finished = target;
                      return finished;
                    }
                    // Not a collection: the property's declared type decides between parsing text
                    // and building a nested object.
                    Object[] typeArgs = ReflectionHelper.packArgs(typeKeyHigh, (byte) typeKeyMid, typeKeyLow);
                    Method typeMethod = ReflectionHelper.lookupMethod(6361846853067955004L, key);
                    Object propertyType;
                    try {
                      propertyType = typeMethod.invoke(property, typeArgs);
                    } catch (InvocationTargetException e1) {
                      throw e1.getTargetException();
                    }
                    Object[] simpleArgs = ReflectionHelper.packArgs(simpleTypeKeyHigh, (byte) simpleTypeKeyMid, simpleTypeKeyLow,
                        propertyType);
                    Method simpleMethod = ReflectionHelper.lookupMethod(6362137331184089964L, key);
                    try {
                      // True sends the property down the text branch; false sends it to the nested
                      // element branch.
                      check = (Boolean) simpleMethod.invoke(null, simpleArgs);
                    } catch (InvocationTargetException e1) {
                      throw e1.getTargetException();
                    }
                  }
                  // Value property: text content of the matched element, transformed, then parsed
                  // to the property's declared type; an int property whose transformed text is 7
                  // gets the Integer 7, which Method.invoke unboxes for an int setter.
                  if (check) {
                    Object[] transformArgs = ReflectionHelper.packArgs(transformKeyHigh,
                        ((Node) matchedNode).getTextContent(), (byte) transformKeyMid, transformKeyLow);
                    Method transformMethod = ReflectionHelper.lookupMethod(6361659268304340581L, key);
                    String text;
                    try {
                      text = (String) transformMethod.invoke(null, transformArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    String rawValue = text;
                    Object[] typeArgs = ReflectionHelper.packArgs(typeKeyHigh, (byte) typeKeyMid, typeKeyLow);
                    Method typeMethod = ReflectionHelper.lookupMethod(6361846853067955004L, key);
                    Object propertyType;
                    try {
                      propertyType = typeMethod.invoke(property, typeArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    // The property type is fetched again here because this branch can also be
                    // reached straight from the flags test above, where no type was read.
                    Object[] parseArgs = ReflectionHelper.packArgs(rawValue, parseKey, propertyType);
                    Method parseMethod = ReflectionHelper.lookupMethod(6361717365918456003L, key);
                    try {
                      cursor = parseMethod.invoke(null, parseArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  } else {
                    Object nested;
                    l17: {
                      l18: {
                        ClassNotFoundException e;
                        try {
                          if (false) {
                            throw (ClassNotFoundException) null;
                          }
                          if (keyHigh < 0) {
                            break l11;
                          }
                          // Object property: only the first child node of the matched element is
                          // used and it is cast to Element below, so the nested element has to be
                          // the very first node inside the property element, with no text before
                          // it.
                          nested = ((Node) matchedNode).getChildNodes().item(0);
                          if (flags != null) {
                            break l17;
                          }
                          // An empty property element leaves nothing to build and ends in the
                          // RuntimeException below, whose message is a decoded prefix followed by
                          // the node's toString.
                          if (nested == null) {
                            break l18;
                          }
                        } catch (ClassNotFoundException e1) {
                          try {
                            throw passThrough(e1);
                          } catch (ClassNotFoundException e2) {
                            e = e2;
                            throw passThrough(e);
                          }
                        }
                        try {
                          // Recurses with the same key; the nested element's own name chooses the
                          // class, so the object created is whatever class that name maps to, not
                          // necessarily the declared property type.
                          Object[] nestedArgs = ReflectionHelper.packArgs(recursionKeyHigh,
                              (Element) ((Node) matchedNode).getChildNodes().item(0), packageName,
                              (byte) recursionKeyMid, recursionKeyLow);
                          Method nestedMethod = ReflectionHelper.lookupMethod(6361949017284140618L, key);
                          try {
                            nested = nestedMethod.invoke(null, nestedArgs);
                            break l17;
                          } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                          }
                        } catch (ClassNotFoundException e1) {
                          e = e1;
                        }
                        throw passThrough(e);
                      }
                      throw new RuntimeException(decryptString(1165736580 + (char) -23296,
                          -1165736580 - 18447, (int) key) + (Node) matchedNode);
                    }
                    cursor = nested;
                  }
                }
                // Setter step: the descriptor yields a setter object using its own key, and the
                // value gathered above is stored on the new instance through it.
                Object[] setterArgs = ReflectionHelper.packArgs(setterKey);
                Method setterMethod = ReflectionHelper.lookupMethod(6361402880309081215L, key);
                Object setter;
                try {
                  setter = setterMethod.invoke(property, setterArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // The (target, Object[]) pair has the shape of Method.invoke; wrapping the value
                // in a one-element array keeps a List or array value from being spread into
                // several arguments.
                Object[] invokeArgs = ReflectionHelper.packArgs(target, new Object[]{cursor});
                Method invokeMethod = ReflectionHelper.lookupMethod(6777418792315128828L, key);
                try {
                  invokeMethod.invoke(setter, invokeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              // After each property, continue l4 returns to hasNext for the next one.
              if (flags != null) {
                Object finished = target;
                return finished;
              }
              continue l4;
            }
          }
          return current;
        }
        // All properties handled: the filled instance is the result.
        current = target;
        return current;
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Serializes with options read from a static field: packs (long, Object, options) in the order
   * describe declares, invokes the static target and returns its String.
   */
  public static String toXml(Object target, long key) {
    try {
      // The key handed on is this key XORed with a constant and passed whole; the options object
      // comes from a field found by id, so every toXml call uses the same options.
      Object[] args = ReflectionHelper.packArgs(key ^ 0x7e384a4924b5L, target,
          ReflectionHelper.lookupField(3888739967484081158L, key).get(null));
      // The method is resolved with the caller's original key, not with the derived one that is
      // passed as an argument.
      Method method = ReflectionHelper.lookupMethod(3888832644905678473L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Packs (target, options, key XOR constant) in the order serializeObject declares and returns
   * the resulting String; any failure inside surfaces through rethrow unchanged.
   */
  public static String describe(long key, Object target, XmlSerializerOptions options) {
    try {
      // Unlike toXml, the caller chooses the options, so the same object can be written with
      // different property filters.
      Object[] args = ReflectionHelper.packArgs(target, options, key ^ 0x5d8818a63af0L);
      Method method = ReflectionHelper.lookupMethod(1245016145632084448L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Writes one object as an element named from its class name. A value type becomes the formatted,
   * converted text of that element; any other object becomes one child element per included,
   * non-null property, holding formatted text, the serialized items of a collection or a nested
   * serialized object. Every Exception leaves wrapped in RuntimeException.
   */
  private static String serializeObject(Object target, XmlSerializerOptions options, long key) {
    try {
      long simpleTypeKey = key ^ 0x6a75d361a687L;
      int simpleTypeKeyHigh = (int) (simpleTypeKey >>> 32);
      int simpleTypeKeyMid = (int) (simpleTypeKey << 32 >>> 56);
      int simpleTypeKeyLow = (int) (simpleTypeKey << 40 >>> 40);
      long formatKey = key ^ 0x47883785a7ffL;
      long convertKey = key ^ 0x5af60e7c06b2L;
      long propertiesKey = key ^ 0x254beb51e473L;
      long getterKey = key ^ 0x16a13d6d8ae0L;
      long nameKey = key ^ 0x1063508f3823L;
      long collectionKey = key ^ 0x4e9142d35148L;
      int collectionKeyHigh = (int) (collectionKey >>> 32);
      int collectionKeyMid = (int) (collectionKey << 32 >>> 56);
      int collectionKeyLow = (int) (collectionKey << 40 >>> 40);
      // XOR with 0 keeps the key unchanged, so nested items and objects are serialized with
      // exactly this key.
      long recursionKey = key ^ 0L;
      long typeKey = key ^ 0x79fc3a506c6eL;
      int typeKeyHigh = (int) (typeKey >>> 32);
      int typeKeyMid = (int) (typeKey << 32 >>> 56);
      int typeKeyLow = (int) (typeKey << 40 >>> 40);
      // The notes below follow the route where this is null and key is positive.
      int[] flowFlags = ControlFlags.current();
      try {
        // One builder per call; nested objects are serialized into their own builders and appended
        // as finished strings.
        StringBuilder builder = new StringBuilder();
        // A null target throws NullPointerException here, which the catch at the end wraps in
        // RuntimeException.
        Class targetClass = target.getClass();
        // The one-String list matches lastSegment, which gives the tag name from the fully
        // qualified class name.
        Object[] shortNameArgs = ReflectionHelper.packArgs(targetClass.getName());
        Method shortNameMethod = ReflectionHelper.lookupMethod(3150184357705297970L, key);
        String shortName;
        try {
          shortName = (String) shortNameMethod.invoke(null, shortNameArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String tagName = shortName;
        // Opens the object's element with its tag name; the matching close is appended after all
        // properties are done.
        builder.append("").append(tagName).append("");
        Object subject = target.getClass();
        l1: {
          l2: {
            InvocationTargetException e;
            if (key >= 0L) {
              l3: {
                if (flowFlags == null) {
                  Object candidate = subject;
                  Exception e1;
                  l4: {
                    try {
                      // The (int, byte, int, Class) list matches isSimpleType; the target's
                      // runtime class is tested, not a declared type.
                      Object[] simpleArgs = ReflectionHelper.packArgs(simpleTypeKeyHigh, (byte) simpleTypeKeyMid,
                          simpleTypeKeyLow, candidate);
                      Method simpleMethod = ReflectionHelper.lookupMethod(3149684819805915283L, key);
                      boolean simple;
                      try {
                        simple = (Boolean) simpleMethod.invoke(null, simpleArgs);
                      } catch (InvocationTargetException e2) {
                        throw e2.getTargetException();
                      }
                      // A value type is written as its text only: formatValue renders it and
                      // convertString maps the result, after which control jumps straight to the
                      // closing tag with no property elements.
                      if (simple) {
                        try {
                          // (Object, long) matches formatValue, which formats a Date with the
                          // shared date format and anything else with toString.
                          Object[] formatArgs = ReflectionHelper.packArgs(target, formatKey);
                          Method formatMethod = ReflectionHelper.lookupMethod(3150263497154556734L, key);
                          Object formatted;
                          try {
                            formatted = formatMethod.invoke(null, formatArgs);
                          } catch (InvocationTargetException e2) {
                            throw e2.getTargetException();
                          }
                          // (long, String) matches convertString, which returns null for null;
                          // appending null to a StringBuilder writes the four letters null.
                          Object[] convertArgs = ReflectionHelper.packArgs(convertKey, formatted);
                          Method convertMethod = ReflectionHelper.lookupMethod(3148068187969277568L, key);
                          String converted;
                          try {
                            converted = (String) convertMethod.invoke(null, convertArgs);
                          } catch (InvocationTargetException e2) {
                            throw e2.getTargetException();
                          }
                          // The converted text is appended between the opening and closing tags
                          // with nothing around it.
                          builder.append(converted);
                          if (key < 0L) {
                            break l1;
                          }
                          if (flowFlags == null) {
                            break l2;
                          }
                        } catch (Exception e2) {
                          e1 = e2;
                          break l4;
                        }
                      }
                    } catch (Exception e2) {
                      try {
                        throw passThrough(e2);
                      } catch (Exception e3) {
                        e1 = e3;
                        break l4;
                      }
                    }
                    try {
                      // Not a value type: the class itself is handed to the property listing.
                      subject = targetClass;
                      break l3;
                    } catch (Exception e2) {
                      e1 = e2;
                    }
                  }
                  throw passThrough(e1);
                }
              }
              // (long, Class) returns the descriptors for the class, which replace subject and are
              // then cast to List.
              Object[] propertiesArgs = ReflectionHelper.packArgs(propertiesKey, subject);
              Method propertiesMethod = ReflectionHelper.lookupMethod(3252491015049090990L, key);
              try {
                subject = propertiesMethod.invoke(null, propertiesArgs);
              } catch (InvocationTargetException e1) {
                e = e1;
                throw e.getTargetException();
              }
            }
            List properties;
            try {
              if (false) {
                throw (InvocationTargetException) null;
              }
              properties = (List) subject;
            } catch (InvocationTargetException e1) {
              e = e1;
              throw e.getTargetException();
            }
            // Properties are written in the order the list gives them, which is the order
            // deserializeElement also walks.
            for (PropertyDescriptor2 property : (List<PropertyDescriptor2>) properties) {
              Object value;
              l6: {
                l7: {
                  Exception e1;
                  l8: {
                    Exception e2;
                    try {
                      if (flowFlags != null) {
                        break l1;
                      }
                      try {
                        value = options;
                        if (flowFlags == null) {
                          try {
                            // The options object decides per property whether it is written; the
                            // descriptor is passed and a Boolean comes back.
                            Object[] includeArgs = ReflectionHelper.packArgs(property);
                            Method includeMethod = ReflectionHelper.lookupMethod(3148135268251788928L, key);
                            Object filter = value;
                            boolean included;
                            try {
                              included = (Boolean) includeMethod.invoke(filter, includeArgs);
                            } catch (InvocationTargetException e3) {
                              throw e3.getTargetException();
                            }
                            // An excluded property produces no output at all, not even an empty
                            // element.
                            if (!included && flowFlags == null) {
                              continue;
                            }
                            break l7;
                          } catch (Exception e3) {
                            e1 = e3;
                            break l8;
                          }
                        }
                        break l6;
                      } catch (Exception e3) {
                        e2 = e3;
                      }
                    } catch (Exception e3) {
                      try {
                        throw passThrough(e3);
                      } catch (Exception e4) {
                        e2 = e4;
                      }
                    }
                    try {
                      throw passThrough(e2);
                    } catch (Exception e3) {
                      e1 = e3;
                    }
                  }
                  throw passThrough(e1);
                }
                // The getter comes from the descriptor with its own key and is then called on the
                // target.
                Object[] getterArgs = ReflectionHelper.packArgs(getterKey);
                Method getterMethod = ReflectionHelper.lookupMethod(3252632468957230456L, key);
                Object getter;
                try {
                  getter = getterMethod.invoke(property, getterArgs);
                } catch (InvocationTargetException e1) {
                  throw e1.getTargetException();
                }
                // new Object[0] gives the getter an empty argument list in Method.invoke's
                // (receiver, arguments) shape.
                Object[] readArgs = ReflectionHelper.packArgs(target, new Object[0]);
                Method readMethod = ReflectionHelper.lookupMethod(3310442514959464451L, key);
                try {
                  value = readMethod.invoke(getter, readArgs);
                } catch (InvocationTargetException e1) {
                  throw e1.getTargetException();
                }
              }
              Object propertyValue = value;
              l9: {
                Object checked;
                try {
                  checked = propertyValue;
                  if (key >= 0L && flowFlags == null) {
                    // Null values are skipped entirely, so a null property and an excluded one
                    // look the same in the output, and reading it back leaves the constructor's
                    // value.
                    if (checked == null) {
                      break l9;
                    }
                    checked = propertyValue;
                  }
                } catch (Exception e1) {
                  throw passThrough(e1);
                }
                StringBuilder closingBuilder;
                l10: {
                  l11: {
                    boolean flag;
                    l12: {
                      int[] flags;
                      Exception e1;
                      l13: {
                        l14: {
                          Exception e2;
                          try {
                            // A value that is itself a Class object is skipped too: the branch
                            // that writes the property runs only when this is false.
                            flag = checked instanceof Class;
                            flags = flowFlags;
                            if (key <= 0L) {
                              break l13;
                            }
                            if (flags != null) {
                              break l14;
                            }
                            try {
                              if (!flag) {
                                // Opening of the property element, named by the descriptor's name
                                // obtained just below.
                                StringBuilder openingBuilder = builder.append("");
                                Object[] nameArgs = ReflectionHelper.packArgs(nameKey);
                                Method nameMethod = ReflectionHelper.lookupMethod(3252583889474243216L, key);
                                String propertyName;
                                try {
                                  propertyName = (String) nameMethod.invoke(property, nameArgs);
                                } catch (InvocationTargetException e3) {
                                  throw e3.getTargetException();
                                }
                                openingBuilder.append(propertyName).append("");
                                // The (PropertyDescriptor2, int, byte, int) list matches
                                // isCollectionType; the declared type is tested, not the runtime
                                // value.
                                Object[] collectionArgs = ReflectionHelper.packArgs(property,
                                    collectionKeyHigh, (byte) collectionKeyMid, collectionKeyLow);
                                Method collectionMethod = ReflectionHelper.lookupMethod(3149853988535795032L, key);
                                try {
                                  flag = (Boolean) collectionMethod.invoke(null, collectionArgs);
                                  break l14;
                                } catch (InvocationTargetException e3) {
                                  throw e3.getTargetException();
                                }
                              }
                              break l9;
                            } catch (Exception e3) {
                              e2 = e3;
                            }
                          } catch (Exception e3) {
                            try {
                              throw passThrough(e3);
                            } catch (Exception e4) {
                              e2 = e4;
                            }
                          }
                          throw passThrough(e2);
                        }
                        try {
                          if (key < 0L) {
                            break l12;
                          }
                          flags = flowFlags;
                        } catch (Exception e2) {
                          e1 = e2;
                          throw passThrough(e1);
                        }
                      }
                      Object typeHolder;
                      Exception e2;
                      l15: {
                        l16: {
                          try {
                            if (flags != null) {
                              break l12;
                            }
                            if (!flag) {
                              break l16;
                            }
                          } catch (Exception e3) {
                            e1 = e3;
                            throw passThrough(e1);
                          }
                          // Collection: every item is serialized as a full element of its own
                          // class and appended in iteration order; a null item fails at getClass
                          // in the nested call and surfaces as a RuntimeException.
                          l17: for (Object item : (Collection) propertyValue) {
                            do {
                              try {
                                // (Object, XmlSerializerOptions, long) matches serializeObject, so
                                // the same options filter properties at every nested level.
                                Object[] itemArgs = ReflectionHelper.packArgs(item, options, recursionKey);
                                Method itemMethod = ReflectionHelper.lookupMethod(3150111940037114640L, key);
                                String itemXml;
                                try {
                                  itemXml = (String) itemMethod.invoke(null, itemArgs);
                                } catch (InvocationTargetException e3) {
                                  throw e3.getTargetException();
                                }
                                // Item elements are appended back to back with nothing between
                                // them.
                                closingBuilder = builder.append(itemXml);
                                if (key < 0L) {
                                  break l10;
                                }
                                if (flowFlags != null) {
                                  break l11;
                                }
                                // continue l17 moves on to the next item; after the last one
                                // control reaches the check below.
                                if (flowFlags == null) {
                                  continue l17;
                                }
                              } catch (Exception e3) {
                                throw passThrough(e3);
                              }
                            } while (key <= 0L);
                            break;
                          }
                          try {
                            typeHolder = flowFlags;
                            if (key < 0L) {
                              break l15;
                            }
                            // On to the closing tag of the property element.
                            if (typeHolder == null) {
                              break l11;
                            }
                          } catch (Exception e3) {
                            e2 = e3;
                            throw passThrough(e2);
                          }
                        }
                        try {
                          // Not a collection: fetch the declared property type for the value-type
                          // test.
                          Object[] typeArgs = ReflectionHelper.packArgs(typeKeyHigh, (byte) typeKeyMid, typeKeyLow);
                          Method typeMethod = ReflectionHelper.lookupMethod(3149957428562307267L, key);
                          try {
                            typeHolder = typeMethod.invoke(property, typeArgs);
                          } catch (InvocationTargetException e3) {
                            throw e3.getTargetException();
                          }
                        } catch (Exception e3) {
                          e2 = e3;
                          throw passThrough(e2);
                        }
                      }
                      try {
                        // The declared type is tested, so an Object-typed property holding a
                        // String goes to the nested branch and is written as a full element, not
                        // as bare text.
                        Object[] simpleArgs = ReflectionHelper.packArgs(simpleTypeKeyHigh, (byte) simpleTypeKeyMid,
                            simpleTypeKeyLow, typeHolder);
                        Method simpleMethod = ReflectionHelper.lookupMethod(3149684819805915283L, key);
                        try {
                          flag = (Boolean) simpleMethod.invoke(null, simpleArgs);
                          break l12;
                        } catch (InvocationTargetException e3) {
                          throw e3.getTargetException();
                        }
                      } catch (Exception e3) {
                        e2 = e3;
                      }
                      throw passThrough(e2);
                    }
                    Exception e1;
                    l18: {
                      try {
                        // Value property: formatted and converted text goes directly inside the
                        // property element; an int property holding 5 is formatted by toString to
                        // 5 before conversion.
                        if (flag) {
                          try {
                            // Dates are formatted with the same provider that parseValue's Date
                            // branch parses with, so the two sides share one format.
                            Object[] formatArgs = ReflectionHelper.packArgs(propertyValue, formatKey);
                            Method formatMethod = ReflectionHelper.lookupMethod(3150263497154556734L, key);
                            Object formatted;
                            try {
                              formatted = formatMethod.invoke(null, formatArgs);
                            } catch (InvocationTargetException e2) {
                              throw e2.getTargetException();
                            }
                            Object[] convertArgs = ReflectionHelper.packArgs(convertKey, formatted);
                            Method convertMethod = ReflectionHelper.lookupMethod(3148068187969277568L, key);
                            String converted;
                            try {
                              converted = (String) convertMethod.invoke(null, convertArgs);
                            } catch (InvocationTargetException e2) {
                              throw e2.getTargetException();
                            }
                            builder.append(converted);
                            if (flowFlags == null) {
                              break l11;
                            }
                          } catch (Exception e2) {
                            e1 = e2;
                            break l18;
                          }
                        }
                      } catch (Exception e2) {
                        try {
                          throw passThrough(e2);
                        } catch (Exception e3) {
                          e1 = e3;
                          break l18;
                        }
                      }
                      try {
                        // Nested object: its complete element, with its own tag and properties, is
                        // written inside the property element.
                        Object[] nestedArgs = ReflectionHelper.packArgs(propertyValue, options, recursionKey);
                        Method nestedMethod = ReflectionHelper.lookupMethod(3150111940037114640L, key);
                        String nestedXml;
                        try {
                          nestedXml = (String) nestedMethod.invoke(null, nestedArgs);
                        } catch (InvocationTargetException e2) {
                          throw e2.getTargetException();
                        }
                        // The nested call already returned a finished String, so only an append is
                        // needed here.
                        builder.append(nestedXml);
                        break l11;
                      } catch (Exception e2) {
                        e1 = e2;
                      }
                    }
                    throw passThrough(e1);
                  }
                  // The closing of the property element starts with a decoded literal, followed by
                  // the property name.
                  closingBuilder = builder.append(decryptString(1996327170 + (char) -23690,
                      -1996327170 + -(char) -22311, (int) key));
                }
                Object[] nameArgs = ReflectionHelper.packArgs(nameKey);
                Method nameMethod = ReflectionHelper.lookupMethod(3252583889474243216L, key);
                String propertyName;
                try {
                  // The name is read again from the descriptor, with the same key as for the
                  // opening, so opening and closing names match.
                  propertyName = (String) nameMethod.invoke(property, nameArgs);
                } catch (InvocationTargetException e1) {
                  throw e1.getTargetException();
                }
                // The property element closes with the same name used to open it.
                closingBuilder.append(propertyName).append("");
              }
              if (flowFlags != null) {
                break;
              }
            }
          }
          // Closing of the object element: a decoded literal, then the tag name computed at the
          // start.
          builder.append(decryptString(1996327170 + (char) -23689, -1996327170 + -(char) -14601, (int) key)).append(tagName)
              .append("");
        }
        // Result of the whole element; callers embed it as-is into their own builders.
        return builder.toString();
      } catch (Exception e) {
        // Every Exception, runtime ones included, leaves wrapped in one RuntimeException; failures
        // from nested serializeObject calls arrive already wrapped, so deep failures carry one
        // wrapper per level.
        throw new RuntimeException(e);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * True when the property's declared type can be assigned to Collection: List, Set and their
   * implementations pass, arrays do not, and Map does not since it does not extend Collection.
   */
  private static boolean isCollectionType(PropertyDescriptor2 property, int keyHigh, byte keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long typeKey = key ^ 0x376d78833d26L;
      int typeKeyHigh = (int) (typeKey >>> 32);
      int typeKeyMid = (int) (typeKey << 32 >>> 56);
      int typeKeyLow = (int) (typeKey << 40 >>> 40);
      // Collection is the receiver of isAssignableFrom, so the test asks whether the property type
      // is Collection or a subtype of it.
      Class collectionClass = Collection.class;
      Object[] typeArgs = ReflectionHelper.packArgs(typeKeyHigh, (byte) typeKeyMid, typeKeyLow);
      Method typeMethod = ReflectionHelper.lookupMethod(8862709162490755467L, key);
      Class propertyType;
      try {
        // The type comes from the descriptor with a key derived from the rebuilt key by XOR with a
        // constant; a null type would make isAssignableFrom throw NullPointerException.
        propertyType = (Class) typeMethod.invoke(property, typeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // ArrayList.class and Collection.class give true, while Object.class gives false, so an
      // Object-typed property holding a List is not treated as a collection.
      return collectionClass.isAssignableFrom(propertyType);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static String lastSegment(String source) {
    return source.substring(source.lastIndexOf("") + 1);
  }

  /**
   * Puts prefix first and source last with a literal between them; deserializeElement passes
   * packageName as prefix and the element name as source.
   */
  private static String joinWith(String source, String prefix) {
    return prefix + "" + source;
  }

  /**
   * Accepts any enum, then any class held as a value in the static type map; everything else,
   * including arrays and user classes, counts as not simple. Class does not override equals, so
   * long.class and Long.class are separate entries.
   */
  private static boolean isSimpleType(int keyHigh, byte keyMid, int keyLow, Class type) {
    try {
      // Same reassembly of the three key parts used throughout the class.
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      int[] flowFlags = ControlFlags.current();
      RuntimeException e;
      RuntimeException e1;
      l1: {
        boolean simple;
        try {
          // isEnum is false for the class of an enum constant that has its own body, so getClass()
          // of such a constant is not treated as simple.
          simple = type.isEnum();
          if (flowFlags != null) {
            return simple;
          }
          if (simple) {
            simple = true;
            return simple;
          }
        } catch (RuntimeException e2) {
          try {
            throw passThrough(e2);
          } catch (RuntimeException e3) {
            e = e3;
            break l1;
          }
        }
        try {
          try {
            // containsValue scans the map's values and compares each with equals, so the test is
            // linear in the map size.
            simple = ((Map) ReflectionHelper.lookupField(-8272510448651517706L, key).get(null))
                .containsValue(type);
            if (flowFlags != null) {
              return simple;
            }
          } catch (RuntimeException e2) {
            e = e2;
            break l1;
          }
          if (simple) {
            simple = true;
            return simple;
          }
          // Not an enum and not in the map: the type is written and read as a nested object.
          return false;
        } catch (RuntimeException e2) {
          e1 = e2;
          throw passThrough(e1);
        }
      }
      try {
        throw passThrough(e);
      } catch (RuntimeException e2) {
        e1 = e2;
      }
      throw passThrough(e1);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Renders a value as text: Dates use the format from DateFormatProvider, the same provider
   * parseValue's Date branch parses with; everything else uses toString.
   */
  private static String formatValue(@NotNull Object value, long key) {
    try {
      int[] flowFlags = ControlFlags.current();
      Object subject;
      l1: {
        l2: {
          RuntimeException e;
          try {
            subject = value;
            if (flowFlags != null) {
              break l1;
            }
            // instanceof also covers Date subclasses such as java.sql.Timestamp, which are
            // formatted with the date format as well.
            if (!(subject instanceof Date)) {
              break l2;
            }
          } catch (RuntimeException e1) {
            try {
              throw passThrough(e1);
            } catch (RuntimeException e2) {
              e = e2;
              throw passThrough(e);
            }
          }
          try {
            // The formatter is fetched from the provider on every call rather than kept here.
            return com.jetbrains.ls.DateFormatProvider.getDateFormat().format(value);
          } catch (RuntimeException e1) {
            e = e1;
          }
          throw passThrough(e);
        }
        subject = value;
      }
      // Non-Date values use toString: 3.0f gives 3.0, true gives true, and an enum constant gives
      // its name unless toString is overridden, which is the form Enum.valueOf expects when
      // parsing.
      return subject.toString();
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Turns text into a value of the given type by testing the type in a fixed order: String returns
   * the text, enums use Enum.valueOf, then long, int, short, float, double, byte and boolean, each
   * primitive before its wrapper, use the matching parse method, and Date uses the shared date
   * format. Any other type throws RuntimeException naming the type and the text.
   */
  public static Object parseValue(String value, long key, Class type) {
    try {
      int[] flowFlags = ControlFlags.current();
      ParseException e;
      l1: {
        ParseException e1;
        l2: {
          int matches;
          int[] flags;
          l3: {
            l4: {
              l5: {
                ParseException e2;
                try {
                  if (false) {
                    throw (ParseException) null;
                  }
                  // Exact class equality, so CharSequence or Object as the requested type does not
                  // count as String.
                  matches = String.class.equals(type) ? 1 : 0;
                  flags = flowFlags;
                  if (key < 0L) {
                    break l3;
                  }
                  if (flags != null) {
                    break l4;
                  }
                  try {
                    if (false) {
                      throw (ParseException) null;
                    }
                    if (matches != 0) {
                      // The text is returned unchanged, null included.
                      return value;
                    }
                    break l5;
                  } catch (ParseException e3) {
                    e2 = e3;
                  }
                } catch (ParseException e3) {
                  try {
                    throw passThrough(e3);
                  } catch (ParseException e4) {
                    e2 = e4;
                  }
                }
                throw passThrough(e2);
              }
              // Exact check on the requested type; enum classes are declared final or abstract
              // with constant bodies, and isEnum is true for the enum class itself.
              matches = type.isEnum() ? 1 : 0;
            }
            try {
              if (false) {
                throw (ParseException) null;
              }
              flags = flowFlags;
            } catch (ParseException e2) {
              e1 = e2;
              break l2;
            }
          }
          ParseException e2;
          l6: {
            ParseException e3;
            l7: {
              l8: {
                l9: {
                  try {
                    if (false) {
                      throw (ParseException) null;
                    }
                    if (key < 0L) {
                      break l8;
                    }
                    if (flags != null) {
                      break l9;
                    }
                    try {
                      if (false) {
                        throw (ParseException) null;
                      }
                      if (matches != 0) {
                        // Enum.valueOf needs the exact constant name, case included, and throws
                        // IllegalArgumentException otherwise; null text throws
                        // NullPointerException.
                        return Enum.valueOf(type, value);
                      }
                    } catch (ParseException e4) {
                      e = e4;
                      break l1;
                    }
                  } catch (ParseException e4) {
                    e1 = e4;
                    break l2;
                  }
                  // Primitive and wrapper are tested separately, long here and Long next; both
                  // lead to Long.parseLong.
                  matches = long.class.equals(type) ? 1 : 0;
                }
                try {
                  if (false) {
                    throw (ParseException) null;
                  }
                  flags = flowFlags;
                } catch (ParseException e4) {
                  e3 = e4;
                  break l7;
                }
              }
              ParseException e4;
              l10: {
                l11: {
                  ParseException e5;
                  l12: {
                    l13: {
                      try {
                        if (false) {
                          throw (ParseException) null;
                        }
                        if (key < 0L) {
                          break l13;
                        }
                        if (flags == null) {
                          try {
                            if (false) {
                              throw (ParseException) null;
                            }
                            if (matches != 0) {
                              break l11;
                            }
                            matches = Long.class.equals(type) ? 1 : 0;
                          } catch (ParseException e6) {
                            e2 = e6;
                            break l6;
                          }
                        }
                      } catch (ParseException e6) {
                        e3 = e6;
                        break l7;
                      }
                      try {
                        if (false) {
                          throw (ParseException) null;
                        }
                        flags = flowFlags;
                      } catch (ParseException e6) {
                        e5 = e6;
                        break l12;
                      }
                    }
                    ParseException e6;
                    l14: {
                      ParseException e7;
                      l15: {
                        ParseException e8;
                        l16: {
                          ParseException e9;
                          l17: {
                            l18: {
                              l19: {
                                try {
                                  if (false) {
                                    throw (ParseException) null;
                                  }
                                  if (key <= 0L) {
                                    break l18;
                                  }
                                  if (flags != null) {
                                    break l19;
                                  }
                                  try {
                                    if (false) {
                                      throw (ParseException) null;
                                    }
                                    if (matches != 0) {
                                      break l11;
                                    }
                                  } catch (ParseException e10) {
                                    e4 = e10;
                                    break l10;
                                  }
                                } catch (ParseException e10) {
                                  e5 = e10;
                                  break l12;
                                }
                                // int is tried first, Integer next; either leads to
                                // Integer.parseInt.
                                matches = int.class.equals(type) ? 1 : 0;
                              }
                              try {
                                if (false) {
                                  throw (ParseException) null;
                                }
                                flags = flowFlags;
                              } catch (ParseException e10) {
                                e9 = e10;
                                break l17;
                              }
                            }
                            l20: {
                              l21: {
                                ParseException e10;
                                l22: {
                                  ParseException e11;
                                  l23: {
                                    ParseException e12;
                                    l24: {
                                      ParseException e13;
                                      l25: {
                                        int integerMatches;
                                        int[] integerFlags;
                                        l26: {
                                          l27: {
                                            try {
                                              if (false) {
                                                throw (ParseException) null;
                                              }
                                              if (flags != null) {
                                                break l20;
                                              }
                                              try {
                                                if (false) {
                                                  throw (ParseException) null;
                                                }
                                                if (matches != 0) {
                                                  break l21;
                                                }
                                                try {
                                                  if (false) {
                                                    throw (ParseException) null;
                                                  }
                                                  integerMatches = Integer.class.equals(type) ? 1 : 0;
                                                  integerFlags = flowFlags;
                                                  if (key < 0L) {
                                                    break l26;
                                                  }
                                                  if (integerFlags != null) {
                                                    break l27;
                                                  }
                                                  try {
                                                    if (false) {
                                                      throw (ParseException) null;
                                                    }
                                                    if (integerMatches != 0) {
                                                      break l21;
                                                    }
                                                  } catch (ParseException e14) {
                                                    e6 = e14;
                                                    break l14;
                                                  }
                                                } catch (ParseException e14) {
                                                  e7 = e14;
                                                  break l15;
                                                }
                                              } catch (ParseException e14) {
                                                e8 = e14;
                                                break l16;
                                              }
                                            } catch (ParseException e14) {
                                              e9 = e14;
                                              break l17;
                                            }
                                            // short, then Short; either leads to Short.parseShort.
                                            integerMatches = short.class.equals(type) ? 1 : 0;
                                          }
                                          try {
                                            if (false) {
                                              throw (ParseException) null;
                                            }
                                            integerFlags = flowFlags;
                                          } catch (ParseException e14) {
                                            e13 = e14;
                                            break l25;
                                          }
                                        }
                                        l28: {
                                          l29: {
                                            ParseException e14;
                                            l30: {
                                              ParseException e15;
                                              l31: {
                                                int shortMatches;
                                                int[] shortFlags;
                                                l32: {
                                                  l33: {
                                                    try {
                                                      if (false) {
                                                        throw (ParseException) null;
                                                      }
                                                      if (integerFlags != null) {
                                                        break l28;
                                                      }
                                                      try {
                                                        if (false) {
                                                          throw (ParseException) null;
                                                        }
                                                        if (integerMatches != 0) {
                                                          break l29;
                                                        }
                                                        try {
                                                          if (false) {
                                                            throw (ParseException) null;
                                                          }
                                                          shortMatches = Short.class.equals(type) ? 1 : 0;
                                                          shortFlags = flowFlags;
                                                          if (key < 0L) {
                                                            break l32;
                                                          }
                                                          if (shortFlags != null) {
                                                            break l33;
                                                          }
                                                          try {
                                                            if (false) {
                                                              throw (ParseException) null;
                                                            }
                                                            if (shortMatches != 0) {
                                                              break l29;
                                                            }
                                                          } catch (ParseException e16) {
                                                            e10 = e16;
                                                            break l22;
                                                          }
                                                        } catch (ParseException e16) {
                                                          e11 = e16;
                                                          break l23;
                                                        }
                                                      } catch (ParseException e16) {
                                                        e12 = e16;
                                                        break l24;
                                                      }
                                                    } catch (ParseException e16) {
                                                      e13 = e16;
                                                      break l25;
                                                    }
                                                    // float, then Float; either leads to
                                                    // Float.parseFloat.
                                                    shortMatches = float.class.equals(type) ? 1 : 0;
                                                  }
                                                  try {
                                                    if (false) {
                                                      throw (ParseException) null;
                                                    }
                                                    shortFlags = flowFlags;
                                                  } catch (ParseException e16) {
                                                    e15 = e16;
                                                    break l31;
                                                  }
                                                }
                                                ParseException e16;
                                                l34: {
                                                  l35: {
                                                    ParseException e17;
                                                    l36: {
                                                      l37: {
                                                        try {
                                                          if (false) {
                                                            throw (ParseException) null;
                                                          }
                                                          if (key <= 0L) {
                                                            break l37;
                                                          }
                                                          if (shortFlags == null) {
                                                            try {
                                                              if (false) {
                                                                throw (ParseException) null;
                                                              }
                                                              if (shortMatches != 0) {
                                                                break l35;
                                                              }
                                                              shortMatches = Float.class.equals(type) ? 1 : 0;
                                                            } catch (ParseException e18) {
                                                              e14 = e18;
                                                              break l30;
                                                            }
                                                          }
                                                        } catch (ParseException e18) {
                                                          e15 = e18;
                                                          break l31;
                                                        }
                                                        try {
                                                          if (false) {
                                                            throw (ParseException) null;
                                                          }
                                                          shortFlags = flowFlags;
                                                        } catch (ParseException e18) {
                                                          e17 = e18;
                                                          break l36;
                                                        }
                                                      }
                                                      ParseException e18;
                                                      l38: {
                                                        ParseException e19;
                                                        l39: {
                                                          l40: {
                                                            l41: {
                                                              try {
                                                                if (false) {
                                                                  throw (ParseException) null;
                                                                }
                                                                if (key <= 0L) {
                                                                  break l40;
                                                                }
                                                                if (shortFlags != null) {
                                                                  break l41;
                                                                }
                                                                try {
                                                                  if (false) {
                                                                    throw (ParseException) null;
                                                                  }
                                                                  if (shortMatches != 0) {
                                                                    break l35;
                                                                  }
                                                                } catch (ParseException e20) {
                                                                  e16 = e20;
                                                                  break l34;
                                                                }
                                                              } catch (ParseException e20) {
                                                                e17 = e20;
                                                                break l36;
                                                              }
                                                              // double, then Double; either leads to
                                                              // Double.parseDouble.
                                                              shortMatches = double.class.equals(type) ? 1 : 0;
                                                            }
                                                            try {
                                                              if (false) {
                                                                throw (ParseException) null;
                                                              }
                                                              shortFlags = flowFlags;
                                                            } catch (ParseException e20) {
                                                              e19 = e20;
                                                              break l39;
                                                            }
                                                          }
                                                          ParseException e20;
                                                          l42: {
                                                            l43: {
                                                              ParseException e21;
                                                              l44: {
                                                                l45: {
                                                                  try {
                                                                    if (false) {
                                                                      throw (ParseException) null;
                                                                    }
                                                                    if (key < 0L) {
                                                                      break l45;
                                                                    }
                                                                    if (shortFlags == null) {
                                                                      try {
                                                                        if (false) {
                                                                          throw (ParseException) null;
                                                                        }
                                                                        if (shortMatches != 0) {
                                                                          break l43;
                                                                        }
                                                                        shortMatches = Double.class.equals(type) ? 1 : 0;
                                                                      } catch (ParseException e22) {
                                                                        e18 = e22;
                                                                        break l38;
                                                                      }
                                                                    }
                                                                  } catch (ParseException e22) {
                                                                    e19 = e22;
                                                                    break l39;
                                                                  }
                                                                  try {
                                                                    if (false) {
                                                                      throw (ParseException) null;
                                                                    }
                                                                    shortFlags = flowFlags;
                                                                  } catch (ParseException e22) {
                                                                    e21 = e22;
                                                                    break l44;
                                                                  }
                                                                }
                                                                ParseException e22;
                                                                l46: {
                                                                  ParseException e23;
                                                                  l47: {
                                                                    ParseException e24;
                                                                    l48: {
                                                                      ParseException e25;
                                                                      l49: {
                                                                        l50: {
                                                                          l51: {
                                                                            try {
                                                                              if (false) {
                                                                                throw (ParseException) null;
                                                                              }
                                                                              if (key <= 0L) {
                                                                                break l50;
                                                                              }
                                                                              if (shortFlags != null) {
                                                                                break l51;
                                                                              }
                                                                              try {
                                                                                if (false) {
                                                                                  throw (ParseException) null;
                                                                                }
                                                                                if (shortMatches != 0) {
                                                                                  break l43;
                                                                                }
                                                                              } catch (ParseException e26) {
                                                                                e20 = e26;
                                                                                break l42;
                                                                              }
                                                                            } catch (ParseException e26) {
                                                                              e21 = e26;
                                                                              break l44;
                                                                            }
                                                                            // byte, then Byte; either leads to Byte.parseByte.
                                                                            shortMatches = byte.class.equals(type) ? 1 : 0;
                                                                          }
                                                                          try {
                                                                            if (false) {
                                                                              throw (ParseException) null;
                                                                            }
                                                                            shortFlags = flowFlags;
                                                                          } catch (ParseException e26) {
                                                                            e25 = e26;
                                                                            break l49;
                                                                          }
                                                                        }
                                                                        l52: {
                                                                          l53: {
                                                                            ParseException e26;
                                                                            l54: {
                                                                              ParseException e27;
                                                                              l55: {
                                                                                ParseException e28;
                                                                                l56: {
                                                                                  ParseException e29;
                                                                                  l57: {
                                                                                    boolean byteMatches;
                                                                                    int[] byteFlags;
                                                                                    l58: {
                                                                                      l59: {
                                                                                        try {
                                                                                          if (false) {
                                                                                            throw (ParseException) null;
                                                                                          }
                                                                                          if (shortFlags != null) {
                                                                                            break l52;
                                                                                          }
                                                                                          try {
                                                                                            if (false) {
                                                                                              throw (ParseException) null;
                                                                                            }
                                                                                            if (shortMatches != 0) {
                                                                                              break l53;
                                                                                            }
                                                                                            try {
                                                                                              if (false) {
                                                                                                throw (ParseException) null;
                                                                                              }
                                                                                              byteMatches = Byte.class.equals(type);
                                                                                              byteFlags = flowFlags;
                                                                                              if (key <= 0L) {
                                                                                                break l58;
                                                                                              }
                                                                                              if (byteFlags != null) {
                                                                                                break l59;
                                                                                              }
                                                                                              try {
                                                                                                if (false) {
                                                                                                  throw (ParseException) null;
                                                                                                }
                                                                                                if (byteMatches) {
                                                                                                  break l53;
                                                                                                }
                                                                                              } catch (ParseException e30) {
                                                                                                e22 = e30;
                                                                                                break l46;
                                                                                              }
                                                                                            } catch (ParseException e30) {
                                                                                              e23 = e30;
                                                                                              break l47;
                                                                                            }
                                                                                          } catch (ParseException e30) {
                                                                                            e24 = e30;
                                                                                            break l48;
                                                                                          }
                                                                                        } catch (ParseException e30) {
                                                                                          e25 = e30;
                                                                                          break l49;
                                                                                        }
                                                                                        // boolean, then Boolean; either leads to
                                                                                        // Boolean.parseBoolean.
                                                                                        byteMatches = boolean.class.equals(type);
                                                                                      }
                                                                                      try {
                                                                                        if (false) {
                                                                                          throw (ParseException) null;
                                                                                        }
                                                                                        byteFlags = flowFlags;
                                                                                      } catch (ParseException e30) {
                                                                                        e29 = e30;
                                                                                        break l57;
                                                                                      }
                                                                                    }
                                                                                    l60: {
                                                                                      l61: {
                                                                                        boolean booleanMatches;
                                                                                        l62: {
                                                                                          try {
                                                                                            if (false) {
                                                                                              throw (ParseException) null;
                                                                                            }
                                                                                            if (byteFlags != null) {
                                                                                              break l60;
                                                                                            }
                                                                                            try {
                                                                                              if (false) {
                                                                                                throw (ParseException) null;
                                                                                              }
                                                                                              if (byteMatches) {
                                                                                                break l61;
                                                                                              }
                                                                                              try {
                                                                                                if (false) {
                                                                                                  throw (ParseException) null;
                                                                                                }
                                                                                                booleanMatches = Boolean.class.equals(type);
                                                                                                if (key < 0L || flowFlags != null) {
                                                                                                  break l62;
                                                                                                }
                                                                                                try {
                                                                                                  if (false) {
                                                                                                    throw (ParseException) null;
                                                                                                  }
                                                                                                  if (booleanMatches) {
                                                                                                    break l61;
                                                                                                  }
                                                                                                } catch (ParseException e30) {
                                                                                                  e26 = e30;
                                                                                                  break l54;
                                                                                                }
                                                                                              } catch (ParseException e30) {
                                                                                                e27 = e30;
                                                                                                break l55;
                                                                                              }
                                                                                            } catch (ParseException e30) {
                                                                                              e28 = e30;
                                                                                              break l56;
                                                                                            }
                                                                                          } catch (ParseException e30) {
                                                                                            e29 = e30;
                                                                                            break l57;
                                                                                          }
                                                                                          // Last supported type before the error branch;
                                                                                          // java.sql.Timestamp or any other Date subclass is
                                                                                          // not equal to Date.class and does not match.
                                                                                          booleanMatches = Date.class.equals(type);
                                                                                        }
                                                                                        l63: {
                                                                                          try {
                                                                                            if (!booleanMatches) {
                                                                                              break l63;
                                                                                            }
                                                                                            try {
                                                                                              // A ParseException from the date format is swallowed
                                                                                              // here and replaced by the RuntimeException just
                                                                                              // below, which carries the input text in its
                                                                                              // message.
                                                                                              return com.jetbrains.ls.DateFormatProvider.getDateFormat().parse(value);
                                                                                            } catch (ParseException e30) {
                                                                                            }
                                                                                          } catch (RuntimeException e30) {
                                                                                            throw passThrough(e30);
                                                                                          }
                                                                                          // The message is a decoded prefix, the text that
                                                                                          // failed to parse and a literal ending.
                                                                                          throw new RuntimeException(decryptString(-1933020360
                                                                                              + -(char) -24849,
                                                                                              1933020360 + (char) -3406, (int) key) + value
                                                                                              + "");
                                                                                        }
                                                                                        // No supported type matched; the message joins
                                                                                        // decoded text, the class name and the input. A char
                                                                                        // property, for example, names the type char.
                                                                                        String typeName = type.getName();
                                                                                        throw new RuntimeException(decryptString(-1933020360
                                                                                            + -(char) -24848,
                                                                                            -1933020360 + -(char) -29151, (int) key)
                                                                                            + typeName + decryptString(-1933020360 + -(char) -24851,
                                                                                            -1933020360 + -(char) -4540, (int) key)
                                                                                            + value);
                                                                                      }
                                                                                      try {
                                                                                        if (false) {
                                                                                          throw (ParseException) null;
                                                                                        }
                                                                                        // Boolean.parseBoolean never throws: only true in
                                                                                        // any letter case gives true, and every other text,
                                                                                        // null included, gives false.
                                                                                        byteMatches = Boolean.parseBoolean(value);
                                                                                      } catch (ParseException e30) {
                                                                                        e26 = e30;
                                                                                        break l54;
                                                                                      }
                                                                                    }
                                                                                    return byteMatches;
                                                                                  }
                                                                                  try {
                                                                                    throw passThrough(e29);
                                                                                  } catch (ParseException e30) {
                                                                                    e28 = e30;
                                                                                  }
                                                                                }
                                                                                try {
                                                                                  throw passThrough(e28);
                                                                                } catch (ParseException e29) {
                                                                                  e27 = e29;
                                                                                }
                                                                              }
                                                                              try {
                                                                                throw passThrough(e27);
                                                                              } catch (ParseException e28) {
                                                                                e26 = e28;
                                                                              }
                                                                            }
                                                                            throw passThrough(e26);
                                                                          }
                                                                          try {
                                                                            if (false) {
                                                                              throw (ParseException) null;
                                                                            }
                                                                            // Byte.parseByte accepts -128 to 127, so 200 throws
                                                                            // NumberFormatException; the value is held in an int
                                                                            // and narrowed back, so a Byte is returned.
                                                                            shortMatches = Byte.parseByte(value);
                                                                          } catch (ParseException e26) {
                                                                            e22 = e26;
                                                                            break l46;
                                                                          }
                                                                        }
                                                                        return (byte) shortMatches;
                                                                      }
                                                                      try {
                                                                        throw passThrough(e25);
                                                                      } catch (ParseException e26) {
                                                                        e24 = e26;
                                                                      }
                                                                    }
                                                                    try {
                                                                      throw passThrough(e24);
                                                                    } catch (ParseException e25) {
                                                                      e23 = e25;
                                                                    }
                                                                  }
                                                                  try {
                                                                    throw passThrough(e23);
                                                                  } catch (ParseException e24) {
                                                                    e22 = e24;
                                                                  }
                                                                }
                                                                throw passThrough(e22);
                                                              }
                                                              try {
                                                                throw passThrough(e21);
                                                              } catch (ParseException e22) {
                                                                e20 = e22;
                                                                break l42;
                                                              }
                                                            }
                                                            try {
                                                              if (false) {
                                                                throw (ParseException) null;
                                                              }
                                                              // Double.parseDouble accepts forms such as 1e3 and
                                                              // NaN and ignores surrounding whitespace; null
                                                              // throws NullPointerException.
                                                              return Double.parseDouble(value);
                                                            } catch (ParseException e21) {
                                                              e20 = e21;
                                                            }
                                                          }
                                                          throw passThrough(e20);
                                                        }
                                                        try {
                                                          throw passThrough(e19);
                                                        } catch (ParseException e20) {
                                                          e18 = e20;
                                                        }
                                                      }
                                                      throw passThrough(e18);
                                                    }
                                                    try {
                                                      throw passThrough(e17);
                                                    } catch (ParseException e18) {
                                                      e16 = e18;
                                                      break l34;
                                                    }
                                                  }
                                                  try {
                                                    if (false) {
                                                      throw (ParseException) null;
                                                    }
                                                    // Float.parseFloat accepts the same forms as
                                                    // parseDouble but rounds to float precision, so 0.1
                                                    // gives 0.1f.
                                                    return Float.parseFloat(value);
                                                  } catch (ParseException e17) {
                                                    e16 = e17;
                                                  }
                                                }
                                                throw passThrough(e16);
                                              }
                                              try {
                                                throw passThrough(e15);
                                              } catch (ParseException e16) {
                                                e14 = e16;
                                              }
                                            }
                                            throw passThrough(e14);
                                          }
                                          try {
                                            if (false) {
                                              throw (ParseException) null;
                                            }
                                            // Short.parseShort accepts -32768 to 32767; the int
                                            // holder is narrowed so a Short comes back, not an
                                            // Integer.
                                            integerMatches = Short.parseShort(value);
                                          } catch (ParseException e14) {
                                            e10 = e14;
                                            break l22;
                                          }
                                        }
                                        return (short) integerMatches;
                                      }
                                      try {
                                        throw passThrough(e13);
                                      } catch (ParseException e14) {
                                        e12 = e14;
                                      }
                                    }
                                    try {
                                      throw passThrough(e12);
                                    } catch (ParseException e13) {
                                      e11 = e13;
                                    }
                                  }
                                  try {
                                    throw passThrough(e11);
                                  } catch (ParseException e12) {
                                    e10 = e12;
                                  }
                                }
                                throw passThrough(e10);
                              }
                              try {
                                if (false) {
                                  throw (ParseException) null;
                                }
                                // Integer.parseInt does not trim, so a value with a leading space
                                // throws NumberFormatException; the int is boxed to Integer on
                                // return.
                                matches = Integer.parseInt(value);
                              } catch (ParseException e10) {
                                e6 = e10;
                                break l14;
                              }
                            }
                            return matches;
                          }
                          try {
                            throw passThrough(e9);
                          } catch (ParseException e10) {
                            e8 = e10;
                          }
                        }
                        try {
                          throw passThrough(e8);
                        } catch (ParseException e9) {
                          e7 = e9;
                        }
                      }
                      try {
                        throw passThrough(e7);
                      } catch (ParseException e8) {
                        e6 = e8;
                      }
                    }
                    throw passThrough(e6);
                  }
                  try {
                    throw passThrough(e5);
                  } catch (ParseException e6) {
                    e4 = e6;
                    break l10;
                  }
                }
                try {
                  if (false) {
                    throw (ParseException) null;
                  }
                  // Long.parseLong, like parseInt, rejects whitespace, a decimal point and null
                  // with NumberFormatException, which reaches the caller unchanged.
                  return Long.parseLong(value);
                } catch (ParseException e5) {
                  e4 = e5;
                }
              }
              throw passThrough(e4);
            }
            try {
              throw passThrough(e3);
            } catch (ParseException e4) {
              e2 = e4;
            }
          }
          throw passThrough(e2);
        }
        try {
          throw passThrough(e1);
        } catch (ParseException e2) {
          e = e2;
        }
      }
      throw passThrough(e);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Passes text through a converter object held in a static field, using a key derived by XOR with
   * a constant; null text stays null without touching the converter.
   */
  private static String convertString(long key, String value) {
    try {
      long convertKey = key ^ 0x1f37e155004cL;
      try {
        // The null check comes first, so a null value never reaches the field lookup or the
        // reflective call.
        if (value == null) {
          return null;
        }
      } catch (RuntimeException e) {
        throw passThrough(e);
      }
      // The converter is the receiver of the call below, not a parameter, so the resolved method
      // is an instance method of that object.
      Object converter = ReflectionHelper.lookupField(3243429449850541823L, key).get(null);
      // (String, long) is the argument order the converter's method takes: the text first, then
      // the derived key.
      Object[] args = ReflectionHelper.packArgs(value, convertKey);
      Method method = ReflectionHelper.lookupMethod(3243343216695612099L, key);
      try {
        return (String) method.invoke(converter, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Public counterpart of convertString taking the split key: rebuilds it, returns null for null
   * text, and otherwise hands (text, key XOR constant) to a method on an object from a static
   * field. deserializeElement routes element text through it before parseValue.
   */
  public static String transformString(int keyHigh, String value, byte keyMid, int keyLow) {
    try {
      // Same three-part reassembly as elsewhere, so callers pass the int, byte and int parts
      // produced by the standard split.
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      long transformKey = key ^ 0x166c25f4c2d7L;
      try {
        // Null text, such as text content from a node that has none, returns null directly.
        if (value == null) {
          return null;
        }
      } catch (RuntimeException e) {
        throw passThrough(e);
      }
      // The transformer object comes from its own field id and the method from its own id, both
      // resolved with the rebuilt key.
      Object transformer = ReflectionHelper.lookupField(-5872169051296017028L, key).get(null);
      Object[] args = ReflectionHelper.packArgs(value, transformKey);
      Method method = ReflectionHelper.lookupMethod(-5872604213182193032L, key);
      try {
        return (String) method.invoke(transformer, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Pulls one string value out of raw response text. It first looks for a tag given by a decoded
   * literal; only if that tag is missing does it look for the single String-typed field declared
   * on AbstractResponse and use that field's name as the tag. The field scan runs when keyMid is
   * negative.
   */
  public static String findStringFieldValue(String source, int keyHigh, byte keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40;
      // Both extractions in this method use this one derived key.
      long extractKey = key ^ 0x16a4d75c38bcL;
      int[] flowFlags = ControlFlags.current();
      // The (String, String, long) list matches extractBetween, so this asks for the text between
      // an opening and a closing tag named by the decoded literal.
      Object[] extractArgs = ReflectionHelper.packArgs(source, decryptString(-772133370 - 9659, -772133370 - -17463, (int) key),
          extractKey);
      Method extractMethod = ReflectionHelper.lookupMethod(1117637429563681832L, key);
      String extracted;
      int[] flags;
      try {
        // A null result means either marker was not found in source.
        extracted = (String) extractMethod.invoke(null, extractArgs);
        flags = flowFlags;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      try {
        String direct = extracted;
        if (flags != null) {
          return direct;
        }
        // A found value, even an empty one, is returned at once and the field scan never runs.
        if (direct != null) {
          return extracted;
        }
      } catch (RuntimeException e) {
        throw passThrough(e);
      }
      // Holds the name of the String field found so far; it stays null until the first
      // String-typed field is seen.
      String tagName = null;
      // getDeclaredFields covers fields declared on AbstractResponse itself, not inherited ones,
      // and the JVM gives them in no fixed order; only the number of String fields affects the
      // outcome.
      Field[] declaredFields = AbstractResponse.class.getDeclaredFields();
      int fieldCount = declaredFields.length;
      int index = 0;
      String result;
      while (true) {
        if (index < fieldCount) {
          Field field = declaredFields[index];
          int[] innerFlags;
          l2: {
            l3: {
              RuntimeException e;
              RuntimeException e1;
              l4: {
                RuntimeException e2;
                l5: {
                  RuntimeException e3;
                  l6: {
                    try {
                      innerFlags = flags;
                      if (keyHigh > 0) {
                        if (innerFlags != null) {
                          break;
                        }
                        innerFlags = flags;
                      }
                      if (keyMid >= 0) {
                        break l2;
                      }
                      if (innerFlags != null) {
                        break l3;
                      }
                    } catch (RuntimeException e4) {
                      try {
                        throw passThrough(e4);
                      } catch (RuntimeException e5) {
                        e3 = e5;
                        break l6;
                      }
                    }
                    l7: {
                      String candidateName;
                      l8: {
                        try {
                          try {
                            Class stringClass = String.class;
                            Object[] typeArgs = ReflectionHelper.emptyArgs();
                            Method typeMethod = ReflectionHelper.lookupMethod(612069365062349906L, key);
                            Class fieldType;
                            try {
                              // The field's type comes from a reflective call with no arguments;
                              // only fields whose type is exactly String are considered.
                              fieldType = (Class) typeMethod.invoke(field, typeArgs);
                            } catch (InvocationTargetException e4) {
                              throw e4.getTargetException();
                            }
                            // Fields of any other type, CharSequence included, are passed over and
                            // the index moves on.
                            if (!stringClass.equals(fieldType)) {
                              break l7;
                            }
                          } catch (RuntimeException e4) {
                            e3 = e4;
                            break l6;
                          }
                          candidateName = tagName;
                          if (flags != null || keyMid >= 0) {
                            break l8;
                          }
                        } catch (RuntimeException e4) {
                          e2 = e4;
                          break l5;
                        }
                        try {
                          try {
                            // A second String field makes the tag ambiguous, and the method
                            // returns null instead of picking one.
                            if (candidateName != null) {
                              return null;
                            }
                          } catch (RuntimeException e4) {
                            e = e4;
                            break l4;
                          }
                        } catch (RuntimeException e4) {
                          e1 = e4;
                          throw passThrough(e1);
                        }
                        Object[] nameArgs = ReflectionHelper.emptyArgs();
                        Method nameMethod = ReflectionHelper.lookupMethod(1117554447352982703L, key);
                        try {
                          // First String field: its name, read with no arguments, becomes the tag
                          // to search for.
                          candidateName = (String) nameMethod.invoke(field, nameArgs);
                        } catch (InvocationTargetException e4) {
                          throw e4.getTargetException();
                        }
                      }
                      // Remembered so that a later String field is recognised as a second one.
                      tagName = candidateName;
                    }
                    // Advances to the next declared field after each inspected one.
                    index++;
                    break l3;
                  }
                  try {
                    throw passThrough(e3);
                  } catch (RuntimeException e4) {
                    e2 = e4;
                  }
                }
                try {
                  throw passThrough(e2);
                } catch (RuntimeException e3) {
                  e = e3;
                }
              }
              try {
                throw passThrough(e);
              } catch (RuntimeException e2) {
                e1 = e2;
              }
              throw passThrough(e1);
            }
            innerFlags = flags;
          }
          if (innerFlags == null) {
            continue;
          }
        }
        RuntimeException e;
        try {
          // The scan is over; the name found, if any, decides the second extraction.
          result = tagName;
          if (keyHigh <= 0 || flags != null) {
            return result;
          }
          // No String field at all: the result is null.
          if (result == null) {
            break;
          }
        } catch (RuntimeException e1) {
          try {
            throw passThrough(e1);
          } catch (RuntimeException e2) {
            e = e2;
            throw passThrough(e);
          }
        }
        try {
          // Searches the source for the tag named after the field, with the same key as the first
          // lookup.
          Object[] tagArgs = ReflectionHelper.packArgs(source, tagName, extractKey);
          Method tagMethod = ReflectionHelper.lookupMethod(1117637429563681832L, key);
          try {
            return (String) tagMethod.invoke(null, tagArgs);
          } catch (InvocationTargetException e1) {
            throw e1.getTargetException();
          }
        } catch (RuntimeException e1) {
          e = e1;
        }
        throw passThrough(e);
      }
      result = null;
      return result;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Finds the first field declared on AbstractResponse whose type is ResponseCode, uses a value
   * read from that field as a tag, pulls the tagged text out of source and converts it to a
   * ResponseCode. Returns null when no such field or tag exists, and also when anything fails,
   * because every Throwable is caught and turned into null.
   */
  public static ResponseCode findResponseCode(long key, String source) {
    // Key for the extraction step, XOR of the caller's key with a constant, passed whole.
    long lookupKey = key ^ 0x4b7221dba0c6L;
    int[] flowFlags = ControlFlags.current();
    try {
      // Declared fields of AbstractResponse only; inherited fields are not searched.
      Field[] declaredFields = AbstractResponse.class.getDeclaredFields();
      int fieldCount = declaredFields.length;
      int index = 0;
      while (index < fieldCount) {
        Field field = declaredFields[index];
        Throwable e;
        l2: {
          int[] flags;
          l3: {
            l4: {
              l5: {
                try {
                  flags = flowFlags;
                  if (key > 0L) {
                    if (flags != null) {
                      return null;
                    }
                    try {
                      flags = flowFlags;
                    } catch (Throwable e1) {
                      e = e1;
                      break l2;
                    }
                  }
                  try {
                    if (key < 0L) {
                      break l3;
                    }
                    if (flags != null) {
                      break l4;
                    }
                    Class responseCodeClass = ResponseCode.class;
                    Object[] typeArgs = ReflectionHelper.emptyArgs();
                    Method typeMethod = ReflectionHelper.lookupMethod(-8069082676214682584L, key);
                    Class fieldType;
                    try {
                      // The field type comes from a reflective call with no arguments and is
                      // compared with ResponseCode by equals.
                      fieldType = (Class) typeMethod.invoke(field, typeArgs);
                    } catch (InvocationTargetException e1) {
                      throw e1.getTargetException();
                    }
                    // Fields of other types are passed over; the first ResponseCode field ends the
                    // search whatever happens afterwards.
                    if (!responseCodeClass.equals(fieldType)) {
                      break l5;
                    }
                  } catch (Throwable e1) {
                    e = e1;
                    break l2;
                  }
                } catch (Throwable e1) {
                  try {
                    throw passThrough(e1);
                  } catch (Throwable e2) {
                    e = e2;
                    break l2;
                  }
                }
                Object[] valueArgs = ReflectionHelper.emptyArgs();
                Method valueMethod = ReflectionHelper.lookupMethod(-7496237114113755947L, key);
                Object fieldValue;
                try {
                  // Reads a value from the field itself through a no-argument reflective call; it
                  // is then used as the tag to look for.
                  fieldValue = valueMethod.invoke(field, valueArgs);
                } catch (InvocationTargetException e1) {
                  throw e1.getTargetException();
                }
                // The (String, Object, long) list matches extractBetween's (source, tag, key)
                // order, so the field's value serves as the tag name.
                Object[] extractArgs = ReflectionHelper.packArgs(source, fieldValue, lookupKey);
                Method extractMethod = ReflectionHelper.lookupMethod(-7495968329940241326L, key);
                String extracted;
                try {
                  extracted = (String) extractMethod.invoke(null, extractArgs);
                } catch (InvocationTargetException e1) {
                  throw e1.getTargetException();
                }
                Object candidate;
                InvocationTargetException e1;
                l6: {
                  try {
                    candidate = extracted;
                    if (key < 0L) {
                      break l6;
                    }
                    if (flowFlags == null) {
                      // Tag missing or unclosed: null, without looking at any further fields.
                      if (candidate == null) {
                        return null;
                      }
                      candidate = extracted;
                    }
                  } catch (Throwable e2) {
                    throw passThrough(e2);
                  }
                  // One argument, static call, result cast to ResponseCode; if that call throws,
                  // the outer catch turns the failure into null.
                  Object[] codeArgs = ReflectionHelper.packArgs(candidate);
                  Method codeMethod = ReflectionHelper.lookupMethod(-7496062624282658848L, key);
                  try {
                    candidate = codeMethod.invoke(null, codeArgs);
                  } catch (InvocationTargetException e2) {
                    e1 = e2;
                    throw e1.getTargetException();
                  }
                }
                try {
                  if (false) {
                    throw (InvocationTargetException) null;
                  }
                  // A result that is not a ResponseCode fails this cast with ClassCastException,
                  // which the outer catch also turns into null.
                  return (ResponseCode) candidate;
                } catch (InvocationTargetException e2) {
                  e1 = e2;
                }
                throw e1.getTargetException();
              }
              index++;
            }
            flags = flowFlags;
          }
          if (flags != null) {
            return null;
          }
          continue;
        }
        throw passThrough(e);
      }
      // Reached when no declared field has type ResponseCode.
      return null;
    } catch (Throwable e) {
      // Errors are caught here too, so callers cannot tell a missing code from a failed lookup.
      return null;
    }
  }

  /**
   * Builds a fresh non-validating builder from the platform's built-in factory, with comments
   * dropped, five decoded features set, XInclude off and entity references kept unexpanded; a
   * feature the implementation rejects surfaces as IllegalStateException.
   */
  private static DocumentBuilder createDocumentBuilder(long key) {
    // newDefaultInstance returns the JDK's own implementation without consulting system properties
    // or service files, so the settings below apply to a known parser.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
    // Comments are left out of the tree, so a comment inside a property element cannot become the
    // first child that deserializeElement reads for a nested object.
    factory.setIgnoringComments(true);
    factory.setIgnoringElementContentWhitespace(true);

    try {
      // setFeature throws ParserConfigurationException when the factory does not support a feature
      // name, and the catch below turns that into IllegalStateException; the names come from the
      // string table.
      factory.setFeature(decryptString(-661117080 - -(char) -16060, 661117080 - 27853, (int) key), true);
      factory.setFeature(decryptString(-661117080 - -(char) -16059, -661117080 - -(char) -21706, (int) key), false);
      factory.setFeature(decryptString(-661117080 - -(char) -16058, -661117080 - -(char) -10206, (int) key), false);
      factory.setFeature(decryptString(-661117080 - -(char) -16057, -661117080 - -(char) -19045, (int) key), true);
      factory.setFeature(decryptString(-661117080 - -(char) -16064, 661117080 - (char) -10493, (int) key), false);
      // XInclude elements are not processed, so a document cannot pull in other documents through
      // them.
      factory.setXIncludeAware(false);
      // Entity references stay as EntityReference nodes instead of being replaced by their text.
      factory.setExpandEntityReferences(false);

      // Each call creates a new builder; DocumentBuilder objects are not meant to be shared
      // between threads while parsing.
      return factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      // Wrapping keeps this method free of checked exceptions; the original configuration error
      // stays available as the cause.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Returns the text between the first opening marker for tag and the next closing marker after
   * it, or null when either is missing. For example, a 6-char opening marker found at 10 puts the
   * content start at 16, and a closing marker found at 21 yields the five chars at 16 to 20.
   */
  private static String extractBetween(String value, String tag, long key) {
    try {
      // The opening marker is the tag wrapped in literal text; the same tag name is used in the
      // closing marker below.
      String open = "" + tag + "";
      // indexOf finds only the first opening marker, so a repeated tag yields the content of its
      // first occurrence.
      int openPos = value.indexOf(open);
      if (openPos >= 0) {
        // The closing search starts at the end of the opening marker, so a closing marker that
        // appears before the opening one is never matched.
        int closePos = value.indexOf(decryptString(111540570 + 14233, -111540570 - 23065, (int) key) + tag + "",
            openPos + open.length());
        try {
          // closePos is -1 when the closing marker is absent, which fails this test and leads to
          // null.
          if (closePos > openPos) {
            return value.substring(openPos + open.length(), closePos);
          }
        } catch (RuntimeException e) {
          throw passThrough(e);
        }
      }
      // Missing opening marker or missing closing marker: null, never an exception.
      return null;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Returns its argument unchanged, so every throw passThrough(e) rethrows e itself with its
   * original stack trace.
   */
  private static Throwable passThrough(Throwable e) {
    return e;
  }

  // Decodes an entry of the string table on first use and caches it.
  private static String decryptString(int index, int seed, int key) {
    // Slot from index, key and a constant, cut to 16 bits; only results 0 to 12 index the table,
    // and anything else throws ArrayIndexOutOfBoundsException.
    int slot = (index ^ key ^ 0x386) & 0xffff;
    // Each slot is decoded once; afterwards the cached interned result is returned directly.
    if (decryptedStrings[slot] == null) {
      // toCharArray returns a new array, so decoding in place leaves the encoded table untouched.
      char[] chars = encryptedStrings[slot].toCharArray();
      int shift;
      // The low byte of the first encoded char picks one of 256 shift amounts; that char is itself
      // decoded later as part of the string.
      switch (chars[0] & 0xff) {
        case 0: shift = 215; break;
        case 1: shift = 31; break;
        case 2: shift = 32; break;
        case 3: shift = 97; break;
        case 4: shift = 45; break;
        case 5: shift = 127; break;
        case 6: shift = 84; break;
        case 7: shift = 209; break;
        case 8: shift = 120; break;
        case 9: shift = 129; break;
        case 10: shift = 111; break;
        case 11: shift = 160; break;
        case 12: shift = 227; break;
        case 13: shift = 246; break;
        case 14: shift = 29; break;
        case 15: shift = 167; break;
        case 16: shift = 1; break;
        case 17: shift = 81; break;
        case 18: shift = 34; break;
        case 19: shift = 195; break;
        case 20: shift = 147; break;
        case 21: shift = 124; break;
        case 22: shift = 9; break;
        case 23: shift = 220; break;
        case 24: shift = 252; break;
        case 25: shift = 137; break;
        case 26: shift = 144; break;
        case 27: shift = 134; break;
        case 28: shift = 142; break;
        case 29: shift = 250; break;
        case 30: shift = 113; break;
        case 31: shift = 104; break;
        case 32: shift = 38; break;
        case 33: shift = 50; break;
        case 34: shift = 122; break;
        case 35: shift = 82; break;
        case 36: shift = 230; break;
        case 37: shift = 170; break;
        case 38: shift = 242; break;
        case 39: shift = 247; break;
        case 40: shift = 207; break;
        case 41: shift = 40; break;
        case 42: shift = 90; break;
        case 43: shift = 53; break;
        case 44: shift = 192; break;
        case 45: shift = 56; break;
        case 46: shift = 71; break;
        case 47: shift = 46; break;
        case 48: shift = 130; break;
        case 49: shift = 20; break;
        case 50: shift = 224; break;
        case 51: shift = 132; break;
        case 52: shift = 136; break;
        case 53: shift = 174; break;
        case 54: shift = 165; break;
        case 55: shift = 255; break;
        case 56: shift = 131; break;
        case 57: shift = 79; break;
        case 58: shift = 69; break;
        case 59: shift = 16; break;
        case 60: shift = 5; break;
        case 61: shift = 37; break;
        case 62: shift = 83; break;
        case 63: shift = 166; break;
        case 64: shift = 178; break;
        case 65: shift = 42; break;
        case 66: shift = 214; break;
        case 67: shift = 18; break;
        case 68: shift = 168; break;
        case 69: shift = 70; break;
        case 70: shift = 213; break;
        case 71: shift = 110; break;
        case 72: shift = 99; break;
        case 73: shift = 88; break;
        case 74: shift = 94; break;
        case 75: shift = 66; break;
        case 76: shift = 85; break;
        case 77: shift = 151; break;
        case 78: shift = 229; break;
        case 79: shift = 125; break;
        case 80: shift = 68; break;
        case 81: shift = 197; break;
        case 82: shift = 78; break;
        case 83: shift = 119; break;
        case 84: shift = 254; break;
        case 85: shift = 15; break;
        case 86: shift = 145; break;
        case 87: shift = 208; break;
        case 88: shift = 241; break;
        case 89: shift = 114; break;
        case 90: shift = 159; break;
        case 91: shift = 193; break;
        case 92: shift = 187; break;
        case 93: shift = 22; break;
        case 94: shift = 141; break;
        case 95: shift = 76; break;
        case 96: shift = 92; break;
        case 97: shift = 21; break;
        case 98: shift = 235; break;
        case 99: shift = 189; break;
        case 100: shift = 80; break;
        case 101: shift = 102; break;
        case 102: shift = 188; break;
        case 103: shift = 108; break;
        case 104: shift = 0; break;
        case 105: shift = 211; break;
        case 106: shift = 12; break;
        case 107: shift = 158; break;
        case 108: shift = 10; break;
        case 109: shift = 13; break;
        case 110: shift = 244; break;
        case 111: shift = 55; break;
        case 112: shift = 181; break;
        case 113: shift = 89; break;
        case 114: shift = 87; break;
        case 115: shift = 25; break;
        case 116: shift = 95; break;
        case 117: shift = 223; break;
        case 118: shift = 253; break;
        case 119: shift = 221; break;
        case 120: shift = 172; break;
        case 121: shift = 67; break;
        case 122: shift = 101; break;
        case 123: shift = 150; break;
        case 124: shift = 28; break;
        case 125: shift = 240; break;
        case 126: shift = 57; break;
        case 127: shift = 148; break;
        case 128: shift = 149; break;
        case 129: shift = 152; break;
        case 130: shift = 219; break;
        case 131: shift = 135; break;
        case 132: shift = 59; break;
        case 133: shift = 238; break;
        case 134: shift = 169; break;
        case 135: shift = 116; break;
        case 136: shift = 63; break;
        case 137: shift = 249; break;
        case 138: shift = 248; break;
        case 139: shift = 93; break;
        case 140: shift = 202; break;
        case 141: shift = 210; break;
        case 142: shift = 44; break;
        case 143: shift = 100; break;
        case 144: shift = 27; break;
        case 145: shift = 156; break;
        case 146: shift = 237; break;
        case 147: shift = 118; break;
        case 148: shift = 233; break;
        case 149: shift = 196; break;
        case 150: shift = 162; break;
        case 151: shift = 41; break;
        case 152: shift = 203; break;
        case 153: shift = 107; break;
        case 154: shift = 17; break;
        case 155: shift = 103; break;
        case 156: shift = 51; break;
        case 157: shift = 179; break;
        case 158: shift = 98; break;
        case 159: shift = 198; break;
        case 160: shift = 19; break;
        case 161: shift = 175; break;
        case 162: shift = 155; break;
        case 163: shift = 185; break;
        case 164: shift = 62; break;
        case 165: shift = 43; break;
        case 166: shift = 52; break;
        case 167: shift = 49; break;
        case 168: shift = 228; break;
        case 169: shift = 177; break;
        case 170: shift = 163; break;
        case 171: shift = 218; break;
        case 172: shift = 164; break;
        case 173: shift = 140; break;
        case 174: shift = 91; break;
        case 175: shift = 199; break;
        case 176: shift = 86; break;
        case 177: shift = 191; break;
        case 178: shift = 205; break;
        case 179: shift = 74; break;
        case 180: shift = 60; break;
        case 181: shift = 173; break;
        case 182: shift = 14; break;
        case 183: shift = 75; break;
        case 184: shift = 7; break;
        case 185: shift = 109; break;
        case 186: shift = 6; break;
        case 187: shift = 176; break;
        case 188: shift = 200; break;
        case 189: shift = 30; break;
        case 190: shift = 123; break;
        case 191: shift = 24; break;
        case 192: shift = 201; break;
        case 193: shift = 61; break;
        case 194: shift = 184; break;
        case 195: shift = 154; break;
        case 196: shift = 48; break;
        case 197: shift = 65; break;
        case 198: shift = 234; break;
        case 199: shift = 190; break;
        case 200: shift = 2; break;
        case 201: shift = 106; break;
        case 202: shift = 126; break;
        case 203: shift = 194; break;
        case 204: shift = 239; break;
        case 205: shift = 186; break;
        case 206: shift = 157; break;
        case 207: shift = 153; break;
        case 208: shift = 39; break;
        case 209: shift = 236; break;
        case 210: shift = 251; break;
        case 211: shift = 105; break;
        case 212: shift = 64; break;
        case 213: shift = 143; break;
        case 214: shift = 11; break;
        case 215: shift = 146; break;
        case 216: shift = 183; break;
        case 217: shift = 231; break;
        case 218: shift = 180; break;
        case 219: shift = 226; break;
        case 220: shift = 204; break;
        case 221: shift = 73; break;
        case 222: shift = 23; break;
        case 223: shift = 128; break;
        case 224: shift = 206; break;
        case 225: shift = 72; break;
        case 226: shift = 54; break;
        case 227: shift = 4; break;
        case 228: shift = 245; break;
        case 229: shift = 171; break;
        case 230: shift = 33; break;
        case 231: shift = 182; break;
        case 232: shift = 47; break;
        case 233: shift = 133; break;
        case 234: shift = 36; break;
        case 235: shift = 35; break;
        case 236: shift = 115; break;
        case 237: shift = 8; break;
        case 238: shift = 161; break;
        case 239: shift = 138; break;
        case 240: shift = 112; break;
        case 241: shift = 117; break;
        case 242: shift = 212; break;
        case 243: shift = 217; break;
        case 244: shift = 77; break;
        case 245: shift = 216; break;
        case 246: shift = 26; break;
        case 247: shift = 3; break;
        case 248: shift = 232; break;
        case 249: shift = 96; break;
        case 250: shift = 225; break;
        case 251: shift = 58; break;
        case 252: shift = 121; break;
        case 253: shift = 243; break;
        case 254: shift = 139; break;
        default: shift = 222; break;
      }
      int mixed;
      // Starting key for even positions: the low byte of seed XOR key minus the shift, wrapped
      // into 0 to 255. A low byte of 10 with shift 200 gives -190, and adding 256 gives 66.
      int evenKey = ((mixed = seed ^ key) & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // Odd positions start from bits 8 to 15 of the same mix, reduced by the same shift and
      // wrapped the same way.
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions keep separate running keys; after each char its key is rotated
      // right by 3 within 8 bits and XORed with the decoded char, so each output depends on all
      // earlier chars of the same parity. Key 1 rotates to 32 before that XOR.
      for (int pos = 0; pos < chars.length; pos++) {
        char current = chars[pos];
        // Positions 0, 2 and 4 share one running key, and 1, 3 and 5 share the other.
        if (pos % 2 == 0) {
          chars[pos] = (char) (current ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      // Interning makes repeated decodes of the same text return the identical String instance.
      decryptedStrings[slot] = new String(chars).intern();
    }
    // Every call after the first returns the cached entry without decoding.
    return decryptedStrings[slot];
  }

  /**
   * Throws any Throwable without a throws clause: at call sites T is inferred as RuntimeException
   * and the cast is unchecked and erased, so checked exceptions escape unchanged. It never
   * returns; the RuntimeException return type only lets callers write throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
