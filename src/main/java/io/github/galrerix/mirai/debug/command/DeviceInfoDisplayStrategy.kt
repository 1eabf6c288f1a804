/*
 * Supplies a fixed title and a node-count summary for showing a forwarded message of device
 * information.
 */
package io.github.galrerix.mirai.debug.command

import net.mamoe.mirai.console.command.UserCommandSender
import net.mamoe.mirai.message.data.ForwardMessage.DisplayStrategy
import net.mamoe.mirai.message.data.RawForwardMessage

public class DeviceInfoDisplayStrategy(private val sender: UserCommandSender) : DisplayStrategy {
    override fun generateTitle(forward: RawForwardMessage): String = "机器人设备信息"

    /**
     * For example, a forward with three nodes gets the summary 共3条设备信息.
     */
    override fun generateSummary(forward: RawForwardMessage): String = "共${forward.nodeList.size}条设备信息"
}
