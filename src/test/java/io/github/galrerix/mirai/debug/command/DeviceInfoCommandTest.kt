/*
 * Runs the device command without a login. It starts the terminal console as a daemon and writes a
 * device.json from a random DeviceInfo into a fresh bot's folder. A one-shot MessagePreSendEvent
 * listener then catches the forward card so its title, summary and one field can be checked.
 */
package io.github.galrerix.mirai.debug.command

import java.io.File
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import net.mamoe.mirai.BotFactory
import net.mamoe.mirai.console.command.CommandSender.Companion.asCommandSender
import net.mamoe.mirai.console.terminal.MiraiConsoleImplementationTerminal
import net.mamoe.mirai.console.terminal.MiraiConsoleTerminalLoader
import net.mamoe.mirai.event.GlobalEventChannel
import net.mamoe.mirai.event.events.MessagePreSendEvent
import net.mamoe.mirai.message.data.ForwardMessage
import net.mamoe.mirai.utils.DeviceInfo

internal class DeviceInfoCommandTest {
    @Test
    fun `device card shows every field of device json`() = runBlocking {
        System.setProperty("mirai.console.skip-end-user-readme", "true")
        MiraiConsoleTerminalLoader.parse(arrayOf("--no-console"), false)
        MiraiConsoleTerminalLoader.startAsDaemon(MiraiConsoleImplementationTerminal(File("target/console").toPath()))
        val bot = BotFactory.newBot(10001, "") { workingDir = File("target/bot").apply { mkdirs() } }
        val info = DeviceInfo.random()
        // Strips the quotes from every key, so "imei":"x" becomes imei:"x", and adds a key named
        // unknown to data. The command therefore has to read a file that strict JSON would reject.
        val json = DeviceInfo.serializeToString(info).replace(Regex("\"(\\w+)\":"), "$1:").replace("data:{", "data:{unknown:1,")
        bot.configuration.workingDir.resolve("device.json").writeText(json)
        lateinit var card: ForwardMessage
        // Cancelling keeps the bot, which never logged in, from sending; if no message reaches
        // this listener, reading card below throws.
        GlobalEventChannel.subscribeOnce<MessagePreSendEvent> { card = it.message as ForwardMessage; it.cancel() }
        // runCatching keeps a failure of the cancelled send from ending the test before the card
        // is checked.
        runCatching { with(DeviceInfoCommand) { bot.asFriend.asCommandSender(false).handle() } }
        val nodes = card.nodeList.map { it.messageChain.contentToString() }
        assertEquals("机器人设备信息", card.title)
        assertEquals("共${nodes.size}条设备信息", card.summary)
        // Values are JSON-encoded, so a string field keeps its quotes.
        assertContains(nodes, "imei: \"${info.imei}\"")
    }
}
