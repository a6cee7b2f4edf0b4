/*
 * Consumes link commands as a flow collector and manages one connection process at a time. A
 * disconnect command cancels the running job, waits for it to finish, and forgets it. A
 * new-connection command either sends the new URI to a job that is still active through its state
 * flow, or calls the connection factory and reacts to the result. Shared state lives in two
 * caller-owned Ref holders, so each emit sees what earlier calls left behind. Log texts and the
 * coroutine name come from decodeString, which reads tables the companion initializer fills when
 * the class loads.
 */
package com.jetbrains.thinclient.link

import com.intellij.platform.split.connection.G.H
import com.jetbrains.thinclient.connect.ConnectionFactory
import com.jetbrains.thinclient.connect.ConnectionInfo
import com.jetbrains.thinclient.connection.ConnectionEstablished
import com.jetbrains.thinclient.connection.ConnectionLost
import com.jetbrains.thinclient.connection.ThinClientConnection
import com.jetbrains.thinclient.connection.VersionMismatch
import com.jetbrains.thinclient.connect.session.SessionHolder
import java.net.URI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Класс делает стейт машину, которая будет обрабатывать приходящие ей сигналы и исполнять соответствующий закрепленные задачи
internal class ConnectionTrackerCollector(
  private val lastConnection: Ref.ObjectRef<LinkConnectionLoop.ConnectionProcess?>,
  private val lastLink: Ref.ObjectRef<URI?>,
  private val linkConnectionLoop: LinkConnectionLoop,
  private val scope: CoroutineScope,
) : FlowCollector<LinkCommand> {

  /**
   * Handles one command per call and suspends inside cancelAndJoin and ConnectionFactory.connect,
   * so a command is fully handled before the flow delivers the next one.
   */
  override suspend fun emit(value: LinkCommand) {
    // toInt keeps only the low 32 bits of this Long, and that same key is passed to every
    // decodeString call below.
    val stringKey = 26366651439988L
    when (value) {

      // Если пришла команда отключиться - отключаемся
      is LinkConnectionLoop.Disconnect -> {
        LinkConnectionLoop.Companion.logger.info(
          decodeString(152827620 - (-25330).toChar().code, 152827620 - (-19135).toChar().code, stringKey.toInt())
        )
        // Waiting for the job to finish before clearing the reference means a later command never
        // sees a half-cancelled process; with no stored process the safe calls make this a no-op.
        lastConnection.element?.job?.cancelAndJoin()
        lastConnection.element = null
      }

      // Если пришла команда подключиться к линку
      is LinkConnectionLoop.NewConnection -> {
        val url = value.url

        // Проверяем, совпадает ли сигнал с тем, на чем мы сейчас находимся
        if (lastLink.element != url) {
          // Runs only when the link changes, which includes the first command while lastLink is
          // still null.
          H.c.G().c(false)
          lastLink.element = url
        }

        // Случай если это не первый стейт - мы уже подключаемся к линку, но url линка сменился
        if (lastConnection.element?.job?.isActive == true) {
          val oldUrl = lastConnection.element!!.urlFlow.value.uri
          LinkConnectionLoop.Companion.logger.info(
            "${decodeString(152827620 - (-25331).toChar().code, 152827620 - (-16342).toChar().code, stringKey.toInt())}$oldUrl" +
              "${decodeString(152827620 - (-25328).toChar().code, 152827620 - (-21804).toChar().code, stringKey.toInt())}$url"
          )
          // Replacing the state flow value is how a running connectionJob receives the new URI
          // without being restarted.
          lastConnection.element!!.urlFlow.value = ConnectionInfo(uri = url)
          return
        }

        // Первое подключение линка
        // Подключаемся к линку
        val connectionFlowArguments = ConnectionFlowArguments(linkConnectionLoop.userName, url)
        // connect suspends until it returns a result; since this when is a statement, a result
        // type not listed below does nothing and leaves lastConnection unchanged.
        val connection = ConnectionFactory.connect(connectionFlowArguments)

        // Обрабатываем результат подключения
        when (connection) {
          is ConnectionEstablished -> {
            LinkConnectionLoop.Companion.logger.info(
              decodeString(152827620 - (-25329).toChar().code, 152827620 - 30531, stringKey.toInt()) +
                SessionHolder.instance.session().connection().G()
            )
            // Established, lost and version-mismatch results all end the loop; only a
            // ThinClientConnection result starts a tracked job.
            linkConnectionLoop.terminate()
          }

          is ConnectionLost -> {
            LinkConnectionLoop.Companion.logger.error(
              decodeString(152827620 - (-25326).toChar().code, -152827620 + (-29859).toChar().code, stringKey.toInt()) + url
            )
            linkConnectionLoop.terminate()
          }

          is VersionMismatch -> {
            LinkConnectionLoop.Companion.logger.error(
              decodeString(152827620 - (-25327).toChar().code, 152827620 - (-7740).toChar().code, stringKey.toInt()) +
                connection.hostBuild +
                decodeString(152827620 - (-25324).toChar().code, -152827620 + (-9114).toChar().code, stringKey.toInt()) +
                connection.clientBuild
            )
            linkConnectionLoop.terminate()
          }

          is ThinClientConnection -> {
            LinkConnectionLoop.Companion.logger.info(
              decodeString(152827620 - (-25325).toChar().code, 152827620 - (-8541).toChar().code, stringKey.toInt())
            )

            // Формируем флоу из нового линка
            val urlFlow = MutableStateFlow(ConnectionInfo(uri = url))

            // Добавляем его к нашим задачам
            this.lastConnection.element = LinkConnectionLoop.ConnectionProcess(
              urlFlow = urlFlow,
              job = scope.launch(
                CoroutineName(
                  decodeString(152827620 - (-25338).toChar().code, 152827620 - (-22595).toChar().code, stringKey.toInt())
                )
              ) {
                connectionJob(linkConnectionLoop, urlFlow, connection)
              }
            )
          }
        }
      }
    }
  }


  /**
   * Holds the string tables; decodedStrings is filled once in init and decodedStringCache lazily,
   * both with ten slots.
   */
  companion object {
    // Ключ для первого слоя расшифровки, по позиции символа
    private val chunkKey = intArrayOf(80, 92, 43, 43, 12, 116, 61)

    private val decodedStrings: Array<String?>
    private val decodedStringCache: Array<String?>

    /**
     * Indexed by the low byte of a string's first character, so it has one entry for each of the
     * 256 byte values.
     */
    private val decryptTable = intArrayOf(
      185, 13, 215, 81, 187, 227, 174, 133, 129, 225, 83, 228, 11, 108, 63, 53,
      98, 198, 46, 236, 188, 172, 120, 248, 243, 112, 139, 0, 39, 119, 43, 155,
      201, 19, 239, 16, 94, 152, 169, 168, 77, 176, 56, 4, 91, 162, 65, 31,
      213, 151, 166, 251, 36, 42, 249, 253, 217, 194, 69, 156, 247, 2, 49, 230,
      97, 45, 186, 233, 92, 3, 22, 28, 1, 221, 226, 121, 90, 157, 218, 75,
      93, 61, 55, 7, 15, 18, 102, 237, 246, 231, 128, 82, 114, 6, 140, 116,
      205, 149, 138, 145, 10, 110, 144, 245, 66, 87, 70, 182, 255, 9, 207, 29,
      127, 96, 191, 195, 76, 141, 214, 142, 40, 34, 234, 47, 100, 241, 208, 95,
      24, 115, 26, 132, 105, 148, 21, 68, 146, 167, 126, 175, 23, 118, 153, 209,
      242, 196, 12, 165, 106, 192, 219, 212, 130, 158, 154, 123, 220, 238, 179, 252,
      80, 60, 32, 210, 160, 104, 88, 67, 58, 150, 72, 211, 254, 159, 52, 84,
      240, 73, 202, 44, 109, 79, 170, 62, 222, 173, 101, 59, 78, 193, 48, 35,
      14, 107, 136, 206, 135, 161, 54, 74, 244, 200, 8, 17, 163, 125, 189, 178,
      229, 33, 250, 20, 171, 184, 124, 117, 223, 25, 71, 85, 177, 51, 235, 38,
      216, 180, 103, 183, 99, 131, 232, 204, 89, 57, 113, 111, 41, 147, 181, 197,
      5, 137, 50, 224, 199, 122, 30, 37, 134, 203, 164, 86, 64, 143, 190, 27
    )

    // Первый слой: разбираем два блока на куски, каждый кусок предваряется своей длиной
    init {
      // Ten slots; count grows by one per chunk across both blobs, so more than ten chunks would
      // overflow the array.
      val strings = arrayOfNulls<String>(10)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      var chunkLength = '6'.code
      var offset = -1
      var xorBase = 77
      var lastBlob = false
      while (true) {
        // Offset starts at -1 so this step lands on the chunk start; for a chunk of length L
        // starting at 0, offset then becomes L, the length character of the next chunk, and the
        // following increment moves to L+1.
        offset++
        val chars = blob.substring(offset, offset + chunkLength).toCharArray()
        var position = 0
        do {
          // The key cycles through chunkKey every seven characters and restarts at position 0 for
          // each chunk, mixed with the blob's xorBase.
          chars[position] = (chars[position].code xor (xorBase xor chunkKey[position % 7])).toChar()
          position++
        } while (position < chars.size)
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < blobLength) {
          chunkLength = blob[offset].code
          continue
        }
        // After the first blob ends, the loop switches to the second blob with its own starting
        // length and xorBase; when that one ends, it breaks.
        if (lastBlob) {
          break
        }
        blob = ""
        blobLength = blob.length
        chunkLength = '\u000f'.code
        offset = -1
        xorBase = 64
        lastBlob = true
      }
      decodedStrings = strings
      decodedStringCache = arrayOfNulls(10)
    }

    // Второй слой: расшифровка по индексу с кэшированием результата
    private fun decodeString(id: Int, salt: Int, key: Int): String {
      // Only the low 16 bits are kept, and the result must fall in 0..9 or the array access
      // throws.
      val index = (id xor key xor 0xffffc2a2.toInt()) and 0xffff
      if (decodedStringCache[index] == null) {
        val chars = decodedStrings[index]!!.toCharArray()
        val tableKey = decryptTable[chars[0].code and 0xff]
        val mixed = salt xor key
        // Even and odd keys take the low byte and the second byte of salt xor key, each minus the
        // table entry and wrapped into 0..255; for example, a low byte of 16 with a table entry of
        // 20 gives -4, then 252.
        var evenKey = (mixed and 0xff) - tableKey
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - tableKey
        if (oddKey < 0) {
          oddKey += 256
        }
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // The key rotates right by three bits within a byte and is mixed with the character
            // just decoded, so each output depends on the earlier ones at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          } else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        // Caching by index means each string is decoded once, and later calls return the interned
        // result.
        decodedStringCache[index] = String(chars).intern()
      }
      return decodedStringCache[index]!!
    }
  }
}
