package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.platform.util.getLifetime
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IMutableViewableList
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.thinclient.unattendedHost.UnattendedHostControlSession

/** The users of the project's session as this client sees them: who is there, who is me, whom I follow, who follows me. */
abstract class UserManager(protected val project: Project) {
    /** Lives as long as the project. */
    val serviceLifetime: Lifetime = project.getLifetime().createNested()

    private val myConnectableUsers = ViewableList<ConnectableUser>()

    val connectableUsers: IViewableList<ConnectableUser> get() = myConnectableUsers

    /** The users who follow me. */
    val followersList: IMutableViewableList<RdUserModel> = ViewableList()

    /** The user I follow, or null. */
    val leadProperty: IProperty<RdUserModel?> = Property(null)

    val lead: IPropertyView<RdUserModel?> get() = leadProperty

    private val meProperty = Property<RdUserModel?>(null)

    /** My own user, once registered. */
    val me: IPropertyView<RdUserModel?> get() = meProperty

    /** The lead as it was at the last change of following. */
    var recentLead: IPropertyView<RdUserModel?> = Property(null)

    /** True once the session's users are known. */
    val sessionEnabledProperty: IProperty<Boolean> = Property(false)

    /** Adds [user] while [lifetime] lives; the user of the current client is me. */
    fun registerUser(lifetime: Lifetime, user: RdUserModel) {
        val connectableUser = ConnectableUser(user, Property(true))
        myConnectableUsers.add(connectableUser)
        if (user.userId.clientIdValue == ClientId.current.value) meProperty.set(user)
        lifetime.onTermination {
            myConnectableUsers.remove(connectableUser)
            if (meProperty.value == user) meProperty.set(null)
        }
    }

    open fun jumpTo(user: RdUserModel) {}

    open fun getUserProperties(user: RdUserModel): RdUserProperties? = null

    /** The actions offered on [user]: jump to where the user is. */
    open fun createUserActions(user: RdUserModel): List<AnAction> = listOf(object : AnAction("Jump to ${user.name}") {
        override fun actionPerformed(e: AnActionEvent) = jumpTo(user)
    })

    /** An action that asks the unattended host, through its control [session], to remove [user] from the session. */
    fun createKickAction(session: UnattendedHostControlSession, user: RdUserModel): AnAction = object : AnAction("Remove ${user.name}") {
        override fun actionPerformed(e: AnActionEvent) = session.kickUser.fire(user.userId)
    }
}
