// Stand-in for the host's mod commands: the sealed set of changes an intention asks the IDE to make, and what an
// action context is.
package com.intellij.modcommand

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

sealed interface ModCommand {
  companion object {
    /** A command that shows [message] as an error. */
    @JvmStatic
    fun error(message: String): ModCommand = ModDisplayMessage(message, ModDisplayMessage.MessageKind.ERROR)

    @JvmStatic
    fun nop(): ModCommand = ModNothing()
  }
}

class ModCompositeCommand(private val commands: List<ModCommand>) : ModCommand {
  fun commands(): List<ModCommand> = commands
}

class ModUpdateSystemOptions(val options: List<Pair<String, Any?>>) : ModCommand
class ModShowConflicts(val conflicts: Map<Any, List<String>>, val nextStep: ModCommand) : ModCommand
class ModEditOptions<T>(val title: String, val state: T, val nextStep: (T) -> ModCommand) : ModCommand
class ModChooseAction(val title: String, val actions: List<Any>) : ModCommand
class ModCopyToClipboard(val content: String) : ModCommand
class ModOpenUrl(val url: String) : ModCommand
class ModCreateFile(val file: VirtualFile, val text: String) : ModCommand
class ModDeleteFile(val file: VirtualFile) : ModCommand
class ModMoveFile(val file: VirtualFile, val target: VirtualFile) : ModCommand
class ModDisplayMessage(val messageText: String, val kind: MessageKind) : ModCommand {
  enum class MessageKind { INFORMATION, ERROR }
}
class ModHighlight(val file: VirtualFile, val ranges: List<IntRange>) : ModCommand
class ModNavigate(val file: VirtualFile, val selectionStart: Int, val selectionEnd: Int, val caret: Int) : ModCommand
class ModNothing : ModCommand
class ModStartRename(val file: VirtualFile, val range: IntRange, val nameSuggestions: List<String>) : ModCommand
class ModStartTemplate(val file: VirtualFile, val fields: List<String>) : ModCommand
class ModUpdateFileText(val file: VirtualFile, val oldText: String, val newText: String) : ModCommand
class ModUpdateReferences(val file: VirtualFile, val oldText: String) : ModCommand

/** Where an action is run: the project, the file and the caret offset. */
class ActionContext(val project: Project, val file: VirtualFile?, val offset: Int)
