/*
 * Stand-in for the QQ servers and for chat-command: starts the real console with a bot that never
 * logs in, runs each line of standard input as a command from the bot's own friend, and prints
 * what the bot would send.
 */
package stubs

import kotlinx.coroutines.runBlocking
import net.mamoe.mirai.BotFactory
import net.mamoe.mirai.console.command.CommandManager
import net.mamoe.mirai.console.command.CommandSender.Companion.toCommandSender
import net.mamoe.mirai.console.command.ConsoleCommandSender
import net.mamoe.mirai.console.terminal.MiraiConsoleTerminalLoader
import net.mamoe.mirai.contact.ContactOrBot
import net.mamoe.mirai.contact.Friend
import net.mamoe.mirai.event.GlobalEventChannel
import net.mamoe.mirai.event.events.FriendMessageEvent
import net.mamoe.mirai.event.events.MessagePreSendEvent
import net.mamoe.mirai.message.data.ForwardMessage
import net.mamoe.mirai.message.data.MessageChain
import net.mamoe.mirai.message.data.OnlineMessageSource
import net.mamoe.mirai.message.data.PlainText
import net.mamoe.mirai.message.data.toMessageChain
import net.mamoe.mirai.utils.MiraiInternalApi

/** The source of a message that [sender] sent to its bot. */
@OptIn(MiraiInternalApi::class)
internal class StubSource(override val sender: Friend, override val originalMessage: MessageChain) :
    OnlineMessageSource.Incoming.FromFriend() {
    override val subject = sender
    override val target: ContactOrBot = sender.bot
    override val bot = sender.bot
    override val ids = intArrayOf(0)
    override val internalIds = ids
    override val time = 0
    override val isOriginalMessageInitialized = true
}

/** A message event of [text] from this friend, as the QQ servers would push it. */
internal fun Friend.says(text: String): FriendMessageEvent {
    val message = PlainText(text).toMessageChain()
    return FriendMessageEvent(this, (StubSource(this, message) + message).toMessageChain(), 0)
}

public fun main(): Unit = runBlocking {
    System.setProperty("mirai.console.skip-end-user-readme", "true")
    MiraiConsoleTerminalLoader.parse(arrayOf("--no-console"), false)
    MiraiConsoleTerminalLoader.startAsDaemon()
    val friend = BotFactory.newBot(10001, "").asFriend
    CommandManager.executeCommand(ConsoleCommandSender, PlainText("/perm permit f${friend.id} *:*"))
    GlobalEventChannel.subscribeAlways<MessagePreSendEvent> {
        val forward = (message as? ForwardMessage)?.run { "$title\n$summary\n" + nodeList.joinToString("\n") { it.messageChain.contentToString() } }
        println(forward ?: message.contentToString())
        cancel()
    }
    for (line in generateSequence(::readLine)) {
        val event = friend.says(line)
        CommandManager.executeCommand(event.toCommandSender(), event.message)
    }
}
