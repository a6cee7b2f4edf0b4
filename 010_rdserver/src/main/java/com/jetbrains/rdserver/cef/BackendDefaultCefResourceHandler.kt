/*
 * Serves a CEF browser resource request by fetching it over a java.net URLConnection and handing
 * the result back to CEF. processRequest opens the connection, copies the request's headers,
 * method and body onto it and tells CEF to continue. CEF then calls getResponseHeaders for status,
 * headers, MIME type and length, and calls readResponse repeatedly to pull the body. All of these
 * share the one connection field, so processRequest must have assigned it before the others run.
 * The companion object turns stored encoded text into the debug log messages and caches each
 * message after its first use.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.cef.asByteArray
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import org.cef.callback.CefCallback
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse

private val LOG = Logger.getInstance(BackendDefaultCefResourceHandler::class.java)

class BackendDefaultCefResourceHandler : CefResourceHandler {
  
  // Assigned in processRequest and read by every later callback; cancel is the only method that
  // checks whether it was ever assigned.
  private lateinit var connection: URLConnection
  
  override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
    try {
      connection = URL(request.url).openConnection()
      val headerMap = HashMap<String, String>()
      // getHeaderMap fills the map passed in, so each CEF request header is copied onto the
      // connection unchanged.
      request.getHeaderMap(headerMap)
      headerMap.forEach {
        connection.setRequestProperty(it.key, it.value)
      }
      connection.let { conn ->
        (conn as? HttpURLConnection)?.apply {
          // Redirects are not followed here, so a 3xx status and its Location header reach CEF
          // through getResponseHeaders as they are.
          instanceFollowRedirects = false
          // The method is set before the body stream is opened, because opening it connects and
          // the method cannot be changed afterwards.
          requestMethod = request.method
          val postData = request.postData.asByteArray()
          if (postData != null) {
            // HttpURLConnection refuses to hand out an output stream unless doOutput is set, and
            // the body is fully written before processRequest returns.
            doOutput = true
            outputStream.buffered().use { it.write(postData) }
          }
        }
      }
      
      // Signals CEF that headers can now be requested; returning true claims the request for this
      // handler.
      callback.Continue()
      return true
    }
    catch (e: IOException) {
      // Returning false tells CEF this handler did not take the request.
      LOG.debug(decodeString(-31849433, -31824464, 41459287487514L.toInt()) + request.url, e)
      return false
    }
  }

  override fun getResponseHeaders(response: CefResponse,
                                  responseLength: IntRef,
                                  redirectUrl: StringRef) {
    // HttpURLConnection reports the status line under a null key, which is skipped because CEF
    // needs a header name.
    connection.headerFields.forEach {
      val key = it.key
      val value = it.value
      if (key != null) {
        // A header with several values is joined with ", ", so ["a", "b"] becomes "a, b"; passing
        // true overwrites any value CEF already holds for that name.
        response.setHeaderByName(key, value!!.joinToString(), true)
      }
    }
    
    // A non-HTTP connection (such as a file URL) reports 200, and an HTTP connection that fails
    // while reading its status reports -1.
    val responseCode = (connection as? HttpURLConnection)?.let {
      try { it.responseCode }
      catch (e: IOException) {
        LOG.debug(decodeString(-1836987584, -1836976761, 100337188977520L.toInt()), e)
        -1
      }
    } ?: 200
    response.status = responseCode
    val contentType = connection.contentType
    val mimeType: String? = if (contentType != null) {
      // Only the part before the first ';' is kept, so "text/html; charset=UTF-8" gives the MIME
      // type "text/html".
      var i: Int = contentType.indexOf(';')
      if (i >= 0) contentType.substring(0, i) else contentType
    }
    else {
      null
    }
    response.mimeType = mimeType
    // URLConnection reports -1 when the length is not known.
    responseLength.set(connection.contentLength)
  }

  override fun readResponse(dataOut: ByteArray,
                            bytesToRead: Int,
                            bytesRead: IntRef,
                            callback: CefCallback): Boolean {

    val read = try {
      // Each call fills dataOut from index 0 with at most bytesToRead bytes; for an HTTP error
      // status getInputStream throws, so the read counts as -1.
      connection.getInputStream().read(dataOut, 0, bytesToRead)
    }
    catch (e: IOException) {
      LOG.debug(decodeString(-2065651240, 2065654884, 32381987772915L.toInt()), e)
      -1
    }
    // Both end of stream (-1) and a zero-byte read return false, which ends the transfer;
    // bytesRead is set only when data was copied.
    return if (read > 0) {
      bytesRead.set(read)
      true
    }
    else {
      false
    }
  }

  override fun cancel() {
    // Without this check, cancelling before processRequest assigned the connection would throw on
    // the lateinit field.
    if (!::connection.isInitialized) return
    try {
      connection.getInputStream().close()
    }
    catch (e: IOException) {
      // the request is being cancelled, a failed close is not reported
    }
  }

  
  companion object {
    // Strings are stored in encoded form and decoded on first use.
    private val encodedStrings: Array<String?> = arrayOfNulls(17)
    /**
     * Same slots as encodedStrings, filled lazily by decodeString.
     */
    private val decodedStrings: Array<String?> = arrayOfNulls(17)

    init {
      val count = unpackStrings("", 7, 46, 0)
      unpackStrings("", 8, 120, count)
    }

    // Splits a length-prefixed blob into segments and stores them from the given slot on.
    private fun unpackStrings(blob: String, firstLength: Int, key: Int, start: Int): Int {
      // Returns the next free slot, which the second init call passes back in as its start so the
      // two sets of segments do not overlap.
      var count = start
      var length = firstLength
      var pos = 0
      while (true) {
        val chars = blob.substring(pos, pos + length).toCharArray()
        var j = 0
        do {
          // Each char is XORed with the key and with a mask that repeats every 7 positions.
          chars[j] = (chars[j].code xor (key xor segmentMask(j % 7))).toChar()
          j++
        }
        while (j < chars.size)
        encodedStrings[count++] = String(chars).intern()
        pos += length
        if (pos >= blob.length) return count
        // The char following a segment gives the length of the next segment, and the loop stops
        // once pos reaches the end of the blob.
        length = blob[pos].code
        pos++
      }
    }

    private fun segmentMask(position: Int): Int = when (position) {
      0 -> 94
      1 -> 65
      2 -> 23
      3 -> 113
      4 -> 96
      5 -> 118
      else -> 120
    }

    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // The slot is derived from id and key rather than passed in directly, and only its low 16
      // bits are kept.
      val index = (id xor key xor 0x703b) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The first encoded char, through the substitution table, gives an offset that is
        // subtracted from both starting keys; adding 256 keeps them within 0..255.
        val offset = substitution(chars[0].code and 0xff)
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        // Even positions start from the low byte of seed xor key and odd positions from the second
        // byte, and each key then evolves separately.
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and XORed with the just-decoded char;
            // for example, 0x01 becomes 0x20 before the XOR. Each char therefore depends on all
            // earlier chars at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }

    /**
     * A fixed byte-to-byte table; inputs above 254 fall to the else branch.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 136
      1 -> 79
      2 -> 171
      3 -> 223
      4 -> 178
      5 -> 193
      6 -> 172
      7 -> 127
      8 -> 217
      9 -> 254
      10 -> 173
      11 -> 240
      12 -> 141
      13 -> 47
      14 -> 54
      15 -> 116
      16 -> 186
      17 -> 106
      18 -> 179
      19 -> 134
      20 -> 216
      21 -> 131
      22 -> 34
      23 -> 128
      24 -> 241
      25 -> 218
      26 -> 201
      27 -> 169
      28 -> 189
      29 -> 155
      30 -> 20
      31 -> 142
      32 -> 87
      33 -> 143
      34 -> 36
      35 -> 222
      36 -> 15
      37 -> 53
      38 -> 71
      39 -> 180
      40 -> 144
      41 -> 95
      42 -> 11
      43 -> 44
      44 -> 230
      45 -> 200
      46 -> 158
      47 -> 27
      48 -> 104
      49 -> 86
      50 -> 39
      51 -> 55
      52 -> 108
      53 -> 2
      54 -> 6
      55 -> 150
      56 -> 24
      57 -> 124
      58 -> 125
      59 -> 188
      60 -> 32
      61 -> 0
      62 -> 140
      63 -> 255
      64 -> 92
      65 -> 242
      66 -> 81
      67 -> 204
      68 -> 41
      69 -> 133
      70 -> 170
      71 -> 50
      72 -> 75
      73 -> 234
      74 -> 132
      75 -> 48
      76 -> 139
      77 -> 237
      78 -> 245
      79 -> 195
      80 -> 91
      81 -> 26
      82 -> 74
      83 -> 112
      84 -> 174
      85 -> 224
      86 -> 31
      87 -> 123
      88 -> 90
      89 -> 30
      90 -> 52
      91 -> 196
      92 -> 148
      93 -> 191
      94 -> 165
      95 -> 159
      96 -> 156
      97 -> 69
      98 -> 163
      99 -> 97
      100 -> 176
      101 -> 231
      102 -> 236
      103 -> 175
      104 -> 235
      105 -> 232
      106 -> 181
      107 -> 168
      108 -> 194
      109 -> 137
      110 -> 33
      111 -> 107
      112 -> 12
      113 -> 221
      114 -> 227
      115 -> 197
      116 -> 37
      117 -> 253
      118 -> 185
      119 -> 161
      120 -> 40
      121 -> 153
      122 -> 42
      123 -> 73
      124 -> 57
      125 -> 252
      126 -> 117
      127 -> 101
      128 -> 206
      129 -> 64
      130 -> 66
      131 -> 118
      132 -> 244
      133 -> 114
      134 -> 228
      135 -> 19
      136 -> 211
      137 -> 98
      138 -> 68
      139 -> 72
      140 -> 63
      141 -> 209
      142 -> 122
      143 -> 25
      144 -> 147
      145 -> 65
      146 -> 80
      147 -> 205
      148 -> 160
      149 -> 88
      150 -> 214
      151 -> 103
      152 -> 198
      153 -> 5
      154 -> 85
      155 -> 166
      156 -> 113
      157 -> 135
      158 -> 129
      159 -> 23
      160 -> 7
      161 -> 4
      162 -> 199
      163 -> 17
      164 -> 82
      165 -> 9
      166 -> 239
      167 -> 59
      168 -> 60
      169 -> 225
      170 -> 138
      171 -> 220
      172 -> 22
      173 -> 70
      174 -> 190
      175 -> 1
      176 -> 28
      177 -> 16
      178 -> 21
      179 -> 145
      180 -> 233
      181 -> 29
      182 -> 58
      183 -> 152
      184 -> 38
      185 -> 119
      186 -> 219
      187 -> 162
      188 -> 10
      189 -> 51
      190 -> 249
      191 -> 184
      192 -> 246
      193 -> 208
      194 -> 183
      195 -> 164
      196 -> 192
      197 -> 105
      198 -> 77
      199 -> 102
      200 -> 177
      201 -> 157
      202 -> 110
      203 -> 154
      204 -> 49
      205 -> 229
      206 -> 215
      207 -> 111
      208 -> 126
      209 -> 93
      210 -> 84
      211 -> 96
      212 -> 202
      213 -> 187
      214 -> 203
      215 -> 121
      216 -> 83
      217 -> 251
      218 -> 35
      219 -> 99
      220 -> 89
      221 -> 61
      222 -> 167
      223 -> 238
      224 -> 226
      225 -> 43
      226 -> 18
      227 -> 13
      228 -> 210
      229 -> 146
      230 -> 3
      231 -> 56
      232 -> 8
      233 -> 212
      234 -> 250
      235 -> 207
      236 -> 62
      237 -> 151
      238 -> 248
      239 -> 46
      240 -> 76
      241 -> 120
      242 -> 109
      243 -> 130
      244 -> 45
      245 -> 14
      246 -> 78
      247 -> 182
      248 -> 213
      249 -> 247
      250 -> 100
      251 -> 94
      252 -> 67
      253 -> 115
      254 -> 149
      else -> 243
    }
  }
}
