/*
 * Keeps a per-project registry of collaboration users, their color buckets, per-user properties
 * and who follows whom, all in reactive maps that views can observe. registerUser is the one way
 * users are added: it assigns a color bucket, creates properties that mirror the user's connected
 * flag, and ties removal to the supplied lifetime. Registration, lookups and follower changes call
 * the subclass's dispatch-thread assertion, so the maps are expected to be touched from that
 * thread. Following is a single-valued map from follower to followee, and registerFollower
 * collapses a chain by one step, reporting the retarget to the subclass.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rdserver.BackendUserSettings

abstract class FollowMeManager(private val lifetime: Lifetime) {
    private var nextId: Int = 0

    private val myUsers = ViewableMap<ClientId, RdUserModel>()

    /**
     * Keyed by an RdUserId built from the client id's value, so the same user can be reached from
     * either key type.
     */
    private val myUserProperties = ViewableMap<RdUserId, RdUserProperties>()

    /**
     * Maps follower to followee, so each user follows at most one other user at a time.
     */
    private val myFollowers: ViewableMap<ClientId, ClientId> = ViewableMap()

    private val myConnectableUsers = ViewableMap<ClientId, ConnectableUser>()

    val telephonyUsersCounter = OptProperty(0)

    init {
        // Every registered user gets a connectable counterpart that starts as connected
        myUsers.flowInto(lifetime, myConnectableUsers) { user ->
            ConnectableUser(user, Property(true))
        }
    }

    /**
     * Buckets held by live users; they are passed to the color calculation when a new user is
     * registered, and one occurrence is removed when that user's lifetime ends.
     */
    private val occupiedColorBuckets: MutableList<Int> = ArrayList()

    val users: IViewableMap<ClientId, RdUserModel>
        get() = myUsers

    val connectableUsers: IViewableMap<ClientId, ConnectableUser>
        get() = myConnectableUsers

    /**
     * A snapshot rebuilt on every access, not a reactive view, so later connection changes are not
     * reflected in a returned map.
     */
    val connectedUsers: Map<ClientId, ConnectableUser>
        get() = myConnectableUsers.toMap().filterValues { it.connected.value }

    val userProperties: IViewableMap<RdUserId, RdUserProperties>
        get() = myUserProperties

    val followers: IViewableMap<ClientId, ClientId>
        get() = myFollowers

    protected abstract fun assertIsDispatchThread()

    protected fun initializeHostUser(lifetime: Lifetime) {
        registerUser(lifetime, ClientId.localId, BackendUserSettings.hostUserName)
    }

    fun registerUser(lifetime: Lifetime, clientId: ClientId, userName: String) {
        assertIsDispatchThread()

        // The duplicate check is a JVM assert, so it only fires when assertions are enabled.
        assert(!users.containsKey(clientId)) { "User already registered: $clientId" }

        val newBucket = CodeWithMeColors.calculateColorBucketForUser(userName, occupiedColorBuckets)
        occupiedColorBuckets.add(newBucket)

        val rdUserId = RdUserId(clientId.value)

        val property = RdUserProperties()

        // Mirror the connected state of this user's connectable entry into its properties
        connectableUsers.view(lifetime) { connectableUserLifetime, event ->
            if (event.key.value == rdUserId.clientIdValue) {
                event.value.connected.flowInto(connectableUserLifetime, property.connected)
            }
        }

        myUserProperties.put(rdUserId, property)

        // This put also makes the init flow add a ConnectableUser that starts as connected, and
        // the view above then copies that true value into property.
        myUsers.put(clientId, RdUserModel(rdUserId, userName, newBucket))

        LOG.debug { "Registered user ${userName}@${clientId.value}" }

        lifetime.onTermination {
            assertIsDispatchThread()

            assert(users.containsKey(clientId)) { "User is already unregistered: ${clientId.value}" }

            LOG.debug { "Unregister user ${userName}@${clientId.value}" }

            // remove on a list of Int removes one occurrence of the value, not the element at that
            // index.
            occupiedColorBuckets.remove(newBucket)
            myUsers.remove(clientId)
            myUserProperties.remove(rdUserId)
            myFollowers.remove(clientId)

            // Iterates over a copy so that removing entries does not change the map being
            // iterated; anyone following the departing user is left following nobody.
            for ((follower, followee) in followers.toList()) {
                if (followee == clientId) {
                    myFollowers.remove(follower)
                }
            }
        }
    }

    fun getUser(clientId: ClientId): RdUserModel {
        assertIsDispatchThread()

        val user = users[clientId]
        // A missing user throws IllegalStateException, whereas the RdUserId overload below returns
        // null.
        checkNotNull(user) { "Cannot find user with clientId $clientId" }
        return user
    }

    fun getUserProperties(rdUserId: RdUserId): RdUserProperties? {
        assertIsDispatchThread()
        return userProperties[rdUserId]
    }

    /**
     * Don't use this. To be removed after ClientId -> RdUserId
     */
    @Deprecated("Do not use. To be removed after ClientId -> RdUserId")
    fun getUserProperties(clientId: ClientId): RdUserProperties {
        assertIsDispatchThread()

        val properties = userProperties[RdUserId(clientId.value)]
        checkNotNull(properties) { "Cannot find user with clientId $clientId"  }
        return properties
    }

    fun registerFollower(who: ClientId, whom: ClientId) {
        assertIsDispatchThread()
        assert(who != whom) { "You cannot to follow yourself: ${who}" }

        val follower = getUser(who)
        val followee = getUser(whom)
        LOG.info("Register '${follower.name}' client $who to follow '${followee.name}' client $whom")

        // Follower transitive chain
        val oldFollowee = followers[whom]

        // Example: with B following C, registerFollower(A, B) first stores A to B, then replaces
        // it with A to C and calls onFollowingRetargeted(C, A, model of B). If B already follows
        // A, A to B stays, giving mutual following.
        myFollowers.put(who, whom)

        if (oldFollowee == null || oldFollowee == who) {
            // whom follows nobody, or follows who back
            return
        }

        // whom is following someone else: follow that user transitively
        myFollowers.put(who, oldFollowee)

        onFollowingRetargeted(oldFollowee, who, followee)
    }

    /**
     * Receives the user actually followed, the follower, and the model of the user the follower
     * originally asked for.
     */
    protected abstract fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel)

    /**
     * Throws through getUser if who is unknown; removing a user who follows nobody leaves the map
     * unchanged.
     */
    fun unregisterFollower(who: ClientId) {
        assertIsDispatchThread()

        val follower = getUser(who)
        LOG.info("Unregister follower '${follower.name}' client $who.")

        myFollowers.remove(who)
    }

    fun isHostFollowingClient(whom: ClientId): Boolean = isFollowing(who = ClientId.localId, whom)

    fun isClientFollowingHost(who: ClientId): Boolean = isFollowing(who, whom = ClientId.localId)

    /**
     * Checks only the direct entry and asserts no thread.
     */
    fun isFollowing(who: ClientId, whom: ClientId) = followers[who] == whom

    fun isFullSyncBetween(user1: ClientId, user2: ClientId) = isFollowing(user1, user2) && isFollowing(user2, user1)

    fun isFullSyncBetweenHostAndClient(client: ClientId) =
        isFollowing(ClientId.localId, client) && isFollowing(client, ClientId.localId)

    /**
     * Scans every follow entry, so the cost grows with the number of followers.
     */
    fun getFollowers(whom: ClientId): List<ClientId> =
        followers.entries
            .filter { it.value == whom }
            .map { it.key }
            .toList()

    fun getFollowersWithoutHost(whom: ClientId): List<ClientId> =
        getFollowers(whom).filter { it != ClientId.localId }.toList()

    companion object {
        private val LOG = logger<FollowMeManager>()

        fun getInstance(project: Project): FollowMeManager = project.service()
    }
}
