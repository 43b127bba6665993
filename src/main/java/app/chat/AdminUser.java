/*
 * Implements the moderator side of a chat user: AdminUser extends BaseUser, always reports itself
 * as a moderator, and adds commands for hiding, kicking, muting, blocking, locking rooms, clearing
 * history, server-wide broadcasts, listing and looking up users, signalling single users and
 * moving a room status. Most commands first check a permission on the underlying user record. On
 * refusal or a failed name lookup, they reply only to the caller's own connections through
 * broadcastToConnections, with parameters built by RequestUtil.buildParams. Targets are resolved
 * by name through the messenger held in ServerContext. Effects reach others through the current
 * room, the target's connections or the messenger, and several actions are written to the message
 * logger or monitor.
 */
package app.chat;

import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;
import app.chat4.ChatException;
import app.room.ChatRoom;
import app.history.MessageLogger;
import app.chat4.RequestUtil;
import timeutil.Clock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * A user with administrative privileges.
 */
public class AdminUser extends BaseUser {
    /**
     * Constructs a new user for an authenticated session.
     *
     * @param session session state
     */
    public AdminUser(SessionState session) throws ChatException {
        // All session setup is left to BaseUser; a ChatException from it propagates to whoever
        // creates the admin user.
        super(session);
    }

    /**
     * Checks whether this user has administrative privileges.
     *
     * @return true if moderator, false otherwise
     */
    @Override
    public boolean isModerator() {
        // Returning true unconditionally means that, whenever another admin is the target, the
        // eligibility checks below fall back to comparing levels.
        return true;
    }

    /**
     * Checks whether this user is hidden from the user list.
     *
     * @return true if hidden, false otherwise
     */
    @Override
    public boolean getHidden() {
        // Reads the hidden field inherited from BaseUser, which setInvisible updates before
        // persisting the session.
        return hidden;
    }

    /**
     * Sets whether this user is hidden from the user list.
     *
     * @param hidden the new hidden status
     */
    public void setInvisible(boolean hidden) {
        // Hiding passes through two refusals before anything changes. Un-hiding has no such guard
        // and runs the full update even when the user is already visible.
        if (hidden) {
            // A repeated request to hide while already hidden is answered with a reply to the
            // caller and changes nothing, so the session is not saved again.
            if (getHidden() == hidden) {
                broadcastToConnections(StringDecoder.decode("bzFuYkU3cj", "1b7493352a8f2eedf664f2ee42555f0c", "RyOW8zcjM="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("aWNuMXY1aTBz",
                        "c15030d975fdbbcc4424229afca1deaf", "M2kwYmRsOWU3"),
                        StringDecoder.decode("YWNsNXI4ZW", "c58a96a6130b1bd20d602008fe1ea970", "FhOWQ2eWE="),
                        StringDecoder.decode("eTJl", "2332e136f60389bdd90392bc1fcd5e56", "M3Mz"))});
                return;
            }

            // hideAllowed is an inherited flag. When it is false the caller gets a refusal and the
            // hidden state and session stay untouched.
            if (!hideAllowed) {
                broadcastToConnections(StringDecoder.decode("bzNuYkUzcm", "3b3b46170562bae751a62bbc05981357", "JyNG82cjE="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTdjYWM3", "7a7328e3a263b1f67d7ee874bdf0d2f2",
                        "ZTNzMnM4"),
                        StringDecoder.decode("bmZvZl8wYThj", "ff088c731d443333508c3c89a57bb6b9", "OGNjZTdzM3Mx"),
                        "")});
                return;
            }

            // The hidden field and the session's enabled flag are kept in step: true and true when
            // hiding, false and false when showing.
            this.hidden = true;
            getSession().setEnabled(true);
        } else {
            this.hidden = false;
            getSession().setEnabled(false);
        }

        // The base close handling runs before the session is saved, so whatever it does happens
        // ahead of persisting the new enabled flag.
        super.onClose();
        getSession().save();

        // Leaving and re-joining the current room makes the room handle this user again under the
        // new hidden value. Outside a room this step is skipped.
        if (getRoom() != null) {
            getRoom().leave(this, StringDecoder.decode("ZDNj", "32dd10365e4b175a0bc733f1c8ef6822", "Mg=="));
            getRoom().join(this);
        }
    }

    /**
     * Kicks the specified user from the chat server.
     *
     * @param target a user to be kicked
     */
    public void penalize(ChatUser target, int minutes) {
        // Kicks the target, optionally muting it for a number of minutes. A caller without the
        // kick permission gets a refusal reply and nothing else happens.
        if (!getUser().hasPermission(StringDecoder.decode("YWFsMWxhbzV3N19jazhpZm", "a1a57c8f8d0a7a07df629a2c7a6f64b6",
                "M4a2RfMHVhczdlYXIwczc="))) {
            broadcastToConnections(StringDecoder.decode("bzhuMkUxcj", "821585de4acade4aca24c0338f539b26", "VyOG81cmQ="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("YWJjZmMy", "bf22fa6c09f31f0151f5cba4b03948bb",
                    "ZTJzZnNh"),
                    StringDecoder.decode("bjlvOF80YWRj", "984d704bdef029abc7e69a9d3833f711", "N2MwZTRzYnNk"), "")});
        } else {
            // Eligibility rule shared by several commands; && binds tighter than ||. Example:
            // caller level 3 against a moderator of level 5 gives (false) || (3 >= 5), so the
            // request is refused. Caller level 5 against that same moderator gives 5 >= 3, so it
            // is allowed. A non-moderator target with another name is always eligible.
            if (!getUsername().equals(target.getUsername()) && !target.isModerator() ||
                    getUser().getLevel() >= target.getUser().getLevel()) {
                // A target that reports isRunning can be kicked only by a caller holding a second,
                // separate permission. Otherwise the caller is told, with the target's name, and
                // the method stops before any announcement.
                if (target.isRunning() && !getUser().hasPermission(StringDecoder.decode("YWJsZGxlb2V3Ml83azJpZWM3",
                        "bdee272e74ab0acdba43f99d06bcb850", "azRfYXBicjBlYW1jaWR1Ym1h"))) {
                    broadcastToConnections(StringDecoder.decode("bzZuMEU1cm", "605e89328102434ae80e435fea5f6992", "VyOG85cjM="),
                            new Object[]{RequestUtil.buildParams(StringDecoder.decode("azlpNW", "95b0e42d5197c7fc58ce5c1a6cea4bae",
                            "NiazA="),
                            StringDecoder.decode("azZpZWMwa2FfOHBh", "6e0a8a69a8b5054e198ef538e6e4872a",
                            "cjZlOW1haTh1Ym01"), target.getUsername())});
                    return;
                }

                // The kick is announced to the target's room with the caller's and the target's
                // names before the disconnect. A target in no room gets no announcement.
                ChatRoom room = target.getRoom();
                if (room != null) {
                    room.broadcast(StringDecoder.decode("bzNuYVU5c2NlN3", "3a9c7c90f7c79f8ee9ca82a6b1d46624",
                            "JjSzlpMGNmazc="), new Object[]{getUsername(), target.getUsername()});
                }

                // Only a positive duration mutes, and only for a target that is not secure.
                // Example: 10 minutes sets the mute end to Clock.currentTime() + 600. The cast
                // assumes every ChatUser reaching this point is a BaseUser.
                if (minutes > 0 && !target.isSecure()) {
                    ((BaseUser) target).setMuteUntil(Clock.currentTime() + 60 * minutes);
                    ((BaseUser) target).onClose();
                }

                // The disconnect happens whether or not a mute was applied. Minutes of zero or
                // less make this a plain kick.
                target.disconnect(StringDecoder.decode("ZGFjYV85a2", "aa9ca63b599e2e3bad14b336ea69cc14", "NpYWM2azM="));
                // The log entry names the caller and the caller's remote address. It includes the
                // minutes only for a positive duration, even when the mute itself was skipped for
                // a secure target.
                if (minutes > 0) {
                    ServerContext.getMessageLogger().log(MessageLogger.CODE_4, target, StringDecoder.decode("SzJpNWM2azNlNW",
                            "256350ad82ae64ad4d19d55ee7408e32", "QwIGFiZHk4IDI=") + getUsername() + StringDecoder.decode("Wz",
                            "2ae57ea5b0246aa73824829016b75135", "I=") + getConnection().getRemoteAddress() +
                            StringDecoder.decode("XWIgYmYx", "bb12e31bf80312bc709e720b99151634", "bzJyZSAz") +
                            minutes + StringDecoder.decode("IDhtNmkxbjV1", "86158ea1e7669b129e3cd6b33800fa51", "OHRlZWFzMS5l"));
                } else {
                    ServerContext.getMessageLogger().log(MessageLogger.CODE_4, target, StringDecoder.decode("SzVpMWMxa2NlM2",
                            "511c3fa0b5b65d620c5cc2559d213e26", "RmIGFiMHliIDU=") + getUsername() + StringDecoder.decode("W2",
                            "d2465196b49ad6a31409fec7a5184934", "Q=") + getConnection().getRemoteAddress() +
                            StringDecoder.decode("XT", "916756bbe9c742ac2b778723a0d11a26", "k="));
                }
            } else {
                broadcastToConnections(StringDecoder.decode("b2VuOEU3cm", "e87cb94cb710c91c6a6287645f0a6ec2", "NyYm85cjQ="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("azRpZG", "4d16b1f448ca7e19f58eafeae37c39a6", "MxazY="),
                        StringDecoder.decode("a2JpMmNia2VfYW1jb2Fk", "b2beacaea9e731454b24b2b381b14ff0", "ZWVhcjlhZXQ3bzNyMQ=="),
                        target.getUsername())});
            }
        }
    }

    /**
     * Blocks the specified user permanently.
     *
     * @param target a user to be blocked
     */
    public void expel(ChatUser target) {
        // Blocks the target permanently. The permission check, the eligibility rule and the
        // running-target check follow the same pattern as penalize.
        if (!getUser().hasPermission(StringDecoder.decode("YTdsMmw3b2J3YV80YjhhOG42", "727ba4886419cdb8e3cd67ad176d0b44",
                "XzRpMXA5X2N1ZHNiZThyZXMz"))) {
            broadcastToConnections(StringDecoder.decode("b2RuN0Vhcj", "d7a4c6b32132079e3be92a6ecaa806b6", "RyY282cmI="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTRjNGMz", "443ae598d77e66f942c53a0bf0afd517",
                    "ZWFzZXM1"),
                    StringDecoder.decode("bmNvZV9mYTVj", "cef5cd495113bc23d3e5837da0238edb", "Y2NkZTRzOXM1"), "")});
        } else {
            // Same precedence as in penalize: (another name and not a moderator) or (caller level
            // >= target level).
            if (!getUsername().equals(target.getUsername()) && !target.isModerator() ||
                    getUser().getLevel() >= target.getUser().getLevel()) {
                // When the caller's and the target's limits render to the same string, the block
                // is refused and the target's name is reported back to the caller.
                if (getLimits().toString().equals(target.getLimits().toString())) {
                    broadcastToConnections(StringDecoder.decode("b2NuNUVlcm", "c5ea8e5d0a5191566277c6de928fd0d4", "FyOG9lcjU="),
                            new Object[]{RequestUtil.buildParams(StringDecoder.decode("YmZh", "f3ef05dd71ebc1d61de9b6955dd9cae2", "M25l"),
                            StringDecoder.decode("azNpYWM3a2VfOXM5", "3a7e99e10c9ed3d86dbb96a1f39480dd", "ZWVsMWYwX2NpOXBl"),
                            target.getUsername())});
                    return;
                }

                // This check comes after the limits comparison, so a target with matching limits
                // is refused for that reason even if it is also running.
                if (target.isRunning() && !getUser().hasPermission(StringDecoder.decode("YTFsMGxhb2V3NV8xazFpOWNh",
                        "10ae5119a386b551c04649af714334a6", "azNfOHA2cmJlNW01aTF1Y20w"))) {
                    broadcastToConnections(StringDecoder.decode("b2JuOUVhcj", "b9a4807d6a3f1f2b6617c1d6fa4198b7", "RyOG8wcjc="),
                            new Object[]{RequestUtil.buildParams(StringDecoder.decode("azRpM2", "431c9c7f3a03b92963abb867da3862de", "Mxa2M="),
                            StringDecoder.decode("a2RpYWMwazNfZnAw", "da03f09444c1668d6ccf92224b58e76c",
                            "cjllNG00aTR1Y20x"), target.getUsername())});
                    return;
                }

                // A secure target is never marked blocked, but it is still disconnected and
                // recorded below.
                if (!target.isSecure()) {
                    ((BaseUser) target).setBlocked(true);
                    ((BaseUser) target).onClose();
                }

                // The disconnect runs before the monitor record, and the record then reads the
                // remote address from the target's connection.
                target.disconnect(StringDecoder.decode("ZGZjNV8yazlpM2M1", "f529355c73ffa54f43d93de9bb218794", "azVfY2I3YTNuZg=="));
                // The monitor entry is keyed by the target's remote address. Its text carries the
                // caller's name and the caller's remote address.
                ServerContext.getMonitor().record(target.getConnection().getRemoteAddress(),
                        StringDecoder.decode("QjNhZG5ibjFlYW",
                        "3db1a989c2fa00e2e858767069987f48", "Q5IDhiOXljIDI=") + getUsername() + StringDecoder.decode("W2",
                        "c3032aa67b0e406882c7e836279f83c6", "M=") + getConnection().getRemoteAddress() +
                        StringDecoder.decode("XW", "baaba440c85720e3f05a90585f5ed5b8", "I="));
            } else {
                broadcastToConnections(StringDecoder.decode("bzNuYkU5cj", "3b98ce2b8f66635766ef890c63e47a64", "hyY29lcjI="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("a2ZpZm", "ff367b5897aa34a0a295865d914c31bb", "MzazY="),
                        StringDecoder.decode("azBpMmM5a2JfYm0xbzFk", "029bb112cbc60e00526371b48caa21b9", "MmVjcmJhY3Q2bzByZQ=="),
                        target.getUsername())});
            }
        }
    }

    /**
     * Mutes the user with the given name.
     *
     * @param username name of the target user
     * @param minutes  mute duration in minutes
     */
    public void penalizeByName(String username, int minutes) {
        // Mutes by name without kicking. Unlike penalize, there is no running or secure check and
        // no log entry here.
        if (!getUser().hasPermission(StringDecoder.decode("YTBsM2w1b2J3ZV8wZzRh", "035be04b0c1e9c7d004a208870a5b502",
                "YmcwX2N1MXNlZTlyY3M3"))) {
            broadcastToConnections(StringDecoder.decode("bzVuMEU1cm", "505ee2300e9a77ca646de84a81ad5bc1", "VyZW8ycjM="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("YWFjOGMy", "a82ccf7beccf6f9c3ab6e4f247f1b401", "ZWNzY3Nm"),
                    StringDecoder.decode("bjlvNF8xYTBj", "9410681c48c0fe6b97a4d3cd6aca93ea", "NmM4ZTFzY3M0"), "")});
        } else {
            // findUser signals an unknown name by throwing ChatException. The caller then gets a
            // not-found reply carrying the name, and nothing else happens.
            ChatUser target = null;
            try {
                target = ServerContext.getMessenger().findUser(username);
            } catch (ChatException e) {
                broadcastToConnections(StringDecoder.decode("bzJuYkVlcm", "2beef3bdc562fd68ec52d3265cd24439", "VyZm8zcmI="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("a2ZpZG", "fd572c3b34ab7c5bf7df1942ee600a0d", "M1azc="),
                        StringDecoder.decode("bjNvOHQ3X2ZvMW", "387f1c597472de098e3ab7a05e44c576", "5jbDVpOW43ZTQ="),
                        username)});
                return;
            }

            // Same eligibility rule as penalize and expel. When it fails, the refusal carries the
            // name as typed by the caller.
            if (!getUsername().equals(target.getUsername()) && !target.isModerator() ||
                    getUser().getLevel() >= target.getUser().getLevel()) {
                // The duration is passed through unchanged, so zero or negative values are left to
                // muteForMinutes.
                target.muteForMinutes(minutes);
            } else {
                broadcastToConnections(StringDecoder.decode("b2JuNUU3cj", "b575dee47a4b348964be3ca6ac84656a", "VyZG9lcmU="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("azJpNG", "24b949423d9b6a96c24f29189cf73a0e", "Niazk="),
                        StringDecoder.decode("azNpNGMxazFfMm0zb2Jk", "341123b32125447b9f6e7ee9be3c8dce", "M2UycjFhMnQ1bzRyNA=="),
                        username)});
            }
        }
    }

    /**
     * Sets the admin-only flag of the current room, if any.
     */
    public void setLocked(boolean value) {
        // Does nothing when the admin is in no room.
        if (getRoom() != null) {
            getRoom().setAdminOnly(value);
        }
    }

    /**
     * Clears the history of the current room and logs the action.
     */
    public void clearAll() {
        // Without the permission, only a refusal reply is sent and neither the history nor the log
        // is touched.
        if (!getUser().hasPermission(StringDecoder.decode("YTlsOGw0bzB3Ml9lYzBsZGVj", "98402e0dc7627dd957796fad1ac7f697",
                "YTdyNl8yczdjZHJkZTllNW43"))) {
            broadcastToConnections(StringDecoder.decode("bzBuZUU0cj", "0e4577e5e1bc53ace02377f4812ee272", "VyN283cmU="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTJjM2Nk", "23deb54c70d04d0199e18258df039818", "ZWVzYnM1"),
                    StringDecoder.decode("bjNvYV85YWFj", "3a9a037acd990b3eda98789a59abbf0f", "MGMzZTdzYXNj"), "")});
        } else {
            if (getRoom() != null) {
                getRoom().clearHistory();
            }

            // The log entry is written even when there was no room to clear.
            ServerContext.getMessageLogger().log(MessageLogger.CODE_4, this, StringDecoder.decode("Q2VsZGU3YWNyNWUyZDYg",
                    "ed7c5269146795b926ce98742205b4b6", "OVMxYzRyNmU3ZTluNS5i"));
        }
    }

    /**
     * Dispatches the specified event and payload through the messenger.
     *
     * @param eventName the event name
     * @param payload   a String object
     */
    public void broadcast(String eventName, String payload) {
        // Sends a caller-chosen event and payload to everyone through the messenger. It is refused
        // by a reply when the caller lacks the permission.
        if (!getUser().hasPermission(StringDecoder.decode("YTRsMmwwbzN3Yl8yZzFsNW9iYjBh", "4203b215b04ab3f9d79b242035906c6b",
                "NGxhX2JtM2VmczlzZGE3ZzllYg=="))) {
            broadcastToConnections(StringDecoder.decode("bzJuZkVlcm", "2febce01646d12314e4f28f2aefd75ea", "JyY29lcjA="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("YWFjNGM0", "a44e9907578bc47fdb999a03a983ee2d", "ZWVzOXM5"),
                    StringDecoder.decode("bmZvY19iYWFj", "fcba9a5f8d09f5d9317cd2f41ade5063", "OWNhZTVzZnM4"), "")});
        } else {
            // The map is filled with four entries: the caller's name, the event name, the payload
            // and a fixed type value. It is then passed as the single argument of the messenger
            // broadcast.
            HashMap payloadObject = new HashMap();
            payloadObject.put(StringDecoder.decode("dWZzYWU2cmZu", "fa6fea812a09eccdcc617a0bd80fb387", "ZWFhbThlMQ=="),
                    getUsername());
            payloadObject.put(StringDecoder.decode("bTRlNnM3cz", "4679f08bf26bbaae0cfe448a2f2a7e6b", "lhZmcwZTg="), eventName);
            payloadObject.put(StringDecoder.decode("dGNlZX", "cecb5e1460694a86ce437f7ef2c52f02", "hjdGI="), payload);
            payloadObject.put(StringDecoder.decode("dGJ5YX", "ba821e0e529644bb973363818b5af77b", "A4ZTI="),
                    StringDecoder.decode("ZzNsNW9iYjJhYm", "35b2b0dd1d642d87cd6ef42cdd1ccd25", "wwX2RtZHMxZ2Q="));
            ServerContext.getMessenger().broadcast(StringDecoder.decode("bzJuMUc4bDZvZmJkYWZs",
                    "2186fdfcb24e84e28a2f637b494dae0a", "Y01iZTJzNHNlYThnNGVl"),
                    new Object[]{payloadObject});
            // The logged text ends with the raw payload, so whatever was broadcast is kept in the
            // message log.
            ServerContext.getMessageLogger().log(MessageLogger.CODE_4, this, StringDecoder.decode("RzFsMG85YmRhZGxjIGRNMW",
                    "109ddcd1fa6bef88af9df4a263288876", "Vmc2FzNmFiZ2VlZjo4IDg=") + payload);
        }
    }

    /**
     * Transmits a list of all users currently online to the user making
     * this request.
     */
    public void listOnline() {
        // Sends the caller a list of user settings maps built from every session the messenger
        // holds, provided the caller has the permission.
        if (!getUser().hasPermission(StringDecoder.decode("YTVsOGw0b2J3OV81dmNpNGU2d2VfYW9i", "584b95c46eab1b32639f75ebe0498de5",
                "bjFsYmkzbjJlNl8zdTlzZmU3cjVzZQ=="))) {
            broadcastToConnections(StringDecoder.decode("b2VuOEUzcj", "e8303ff171983465574d1358bdf2575b", "ByM29mcmY="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTBjNGMw", "0404341a8916918c38eaecd48af45fee", "ZTRzM3M0"),
                    StringDecoder.decode("bmFvZV9lYTJj", "aee23200d738f06a5cb54cd7cd4e554a", "M2MyZTBzMHNk"), "")});
        } else {
            // The raw list holds one settings map per listed user, in the iteration order of the
            // messenger's session values.
            ArrayList userList = new ArrayList();
            Collection<ChatUser> users = ServerContext.getMessenger().getSessions().values();
            for (ChatUser user : users) {
                // Users whose isLengthUnlimited returns true are left out of the list entirely.
                if (!user.isLengthUnlimited()) {
                    HashMap userSettings = user.getSettings();
                    // A user without a connection gets an empty client id instead of failing on
                    // getClient.
                    if (user.getConnection() == null) {
                        userSettings.put(StringDecoder.decode("YzZvMm41bj", "625528bf7864246c2bf86ef4af6bb17a", "VfMmk4ZGI="),
                                "");
                    } else {
                        userSettings.put(StringDecoder.decode("YzBvMG5ibm", "00baf77ded484de5263875e2c8e82865",
                                "FfZmk3ZDc="), user.getConnection().getClient().getId());
                    }

                    // The limits string is shown only to callers with this extra permission.
                    // Others receive the same key with an empty value, so every entry has the same
                    // keys.
                    if (getUser().hasPermission(StringDecoder.decode("czRoN284dz", "4783c325f022fd3fe87b4065260a2d49", "NfY2kzcDI="))) {
                        userSettings.put(StringDecoder.decode("aTNwZl83YThkY2", "3f78c2dae5d3d12bc28aa64a38a1a871",
                                "QycmRlYXNlczU="), user.getLimits().toString());
                    } else {
                        userSettings.put(StringDecoder.decode("aWRwMF9jYTlkNW", "d0c950e0e8353ba14e08b949a6e6dfcd",
                                "QwcmVlMHNlczg="), "");
                    }

                    // The entries are the maps returned by getSettings, with the keys above put
                    // into them before sending.
                    userList.add(userSettings);
                }
            }

            // The reply goes only to this admin's own connections.
            broadcastToConnections(StringDecoder.decode("b2NuNUE0ZDhtZGkzbjVPZG5l", "c548d35de9891652fa9eeb716b9027ab",
                    "bDlpOG45ZTFVNnM1ZTJyZnNh"), new Object[]{userList});
        }
    }

    /**
     * Displays detailed information about the specified user.
     */
    public void lookup(String username) {
        // Lookup has no up-front permission check. An unknown name is always answered with a
        // not-found reply.
        ChatUser target = null;
        try {
            target = ServerContext.getMessenger().findUser(username);
        } catch (ChatException e) {
            broadcastToConnections(StringDecoder.decode("bzZuMkU4cj", "6283bfcafeaea45f5f822f22145d6644", "NyYm9mcmM="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("azlpOW", "990c337a33667024f49b2493c23483f4", "Mwa2M="),
                    StringDecoder.decode("bmNvNnQ0X2ZvM2", "c64f3b6659518aa85845df1e0446473c", "5ibDZpNm41ZTk="),
                    username)});
            return;
        }

        // Without this permission, a found user produces no reply at all. With it, the caller gets
        // the target's name, limits string and city as three plain arguments.
        if (getUser().hasPermission(StringDecoder.decode("czRoZm82d2", "4f6e354490372d261f3e44a6aab803a7", "VfM2k1cDQ="))) {
            broadcastToConnections(StringDecoder.decode("bzZuN0", "67b3084affff32fad5d0d32fe3b8aaa1", "liUDM="), new Object[]{
                    target.getUsername(), target.getLimits().toString(), target.getLimits().getCity()});
        }
    }

    /**
     * Sends an user action signal to correspondent.
     *
     * @param username the correspondent's user name
     */
    public void close(String username) {
        // Sends a signal with no arguments to another user's connections. Permission refusal,
        // unknown name and moderator target are each answered with their own reply to the caller.
        if (!getUser().hasPermission(StringDecoder.decode("YTZsNGwxbzl3Zl8wYzFsYW80c2Nl", "6419f01a4c075abc34c8b66b88bc079f",
                "MF83YzVhYW1iX2N1M3M0ZWNyOHNi"))) {
            broadcastToConnections(StringDecoder.decode("b2JuN0Uxcj", "b714161f75148d61e0dd719a7039db3a", "RyMW82cjE="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTBjMmM0", "02441a25ae808ed5e9bf0ff5ee231ea7", "ZTRzMXNh"),
                    StringDecoder.decode("bmJvOF83YTVj", "b8759b2784ed26a8776a0e94e9e62bff", "OWNiZTJzN3M4"), "")});
        } else {
            ChatUser target = null;
            try {
                target = ServerContext.getMessenger().findUser(username);
            } catch (ChatException e) {
                broadcastToConnections(StringDecoder.decode("bzluNkUxcj", "9613a6495163471db7c2023210b69b3f", "NyYW82cjQ="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("a2VpN2", "e74a0ff627d58507e4694d0298242e13", "M0a2E="),
                        StringDecoder.decode("bmNvOHQ3X2VvNG", "c87e461ec87813908e6606008c457b08", "42bDFpZW5jZTg="),
                        username)});
                return;
            }

            // Any moderator target is refused here, whatever the levels; there is no level
            // comparison as in penalize.
            if (target.isModerator()) {
                broadcastToConnections(StringDecoder.decode("bzFuZkU2cm", "1f6f05806e128d600ae48d0cd355fa0c", "ZyMG81cjg="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("a2FpNG", "a40c9b618015763425650e21811f16bf", "Mwa2M="),
                        StringDecoder.decode("Y2RsN29kczNlN2MzYTdtNl80", "d7d3737643775d96723cec487ee8e9ea",
                                "bTNvN2Q3ZTVyZGE5dDZvN3Iy"), username)});
            } else {
                // The event goes to the target's connections only, not to the room, with an empty
                // argument array.
                target.broadcastToConnections(StringDecoder.decode("b2RuMUMwYThtZU", "d108ebb8e87422febc52d38850f84450",
                        "NibGJvOHNlZTg="), new Object[0]);
            }
        }
    }

    /**
     * Sends an user signal to correspondent.
     *
     * @param username the correspondent's user name
     */
    public void clear(String username) {
        // This follows the same order as close: permission, then lookup, then the moderator
        // refusal.
        if (!getUser().hasPermission(StringDecoder.decode("YTJsNmxkbzl3Ml9jdDZhYWsxZWNf", "26d92c6a1c515896343dd60d85d9c970",
                "NW0xaTVjOF85dTZzM2U0cjNzZA=="))) {
            broadcastToConnections(StringDecoder.decode("b2RuY0Vlcj", "dce847ef5fe19fc2f38bec6facf143ae", "hyNG83cmU="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTNjNWM3", "357fc68b210aef3e18be345555e3b0d7", "ZWZzY3M2"),
                    StringDecoder.decode("bmJvY183YTRj", "bc740bdb395aa22761fe67b57e6823f9", "MGNiZWRzYnMz"), "")});
        } else {
            // findUser throws for an unknown name, which ends the command after a not-found reply.
            ChatUser target = null;
            try {
                target = ServerContext.getMessenger().findUser(username);
            } catch (ChatException e) {
                broadcastToConnections(StringDecoder.decode("bzJuYUUxcm", "2a1e0b92ea9aa340394af582ea808686", "VyMG9icjk="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("a2ZpMW", "f1fccd68ac80dab4135e2edffa74974f", "Nma2M="),
                        StringDecoder.decode("bjdvMXQ4XzlvN2", "718972d47198428c692098525e94cd3a", "4ybGRpNG43ZTE="),
                        username)});
                return;
            }

            // Moderator targets are refused regardless of level, as in close.
            if (target.isModerator()) {
                broadcastToConnections(StringDecoder.decode("bzBuYkUwcm", "0b0d609cd96e3645b4116ba03dd086d8", "RyNm8wcjk="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("a2FpY2", "ac72a826c23e663c602e583bf039ff2d", "M3azI="),
                        StringDecoder.decode("Y2FsMW9hczBlOWM5YThtNF9h", "a1a09984a419f2b300b1e37b2d0df5a9",
                                "bTRvMWQ5ZWZyMmFidDNvMHIw"), username)});
            } else {
                // Only the event name differs from close; the target again receives it with no
                // arguments.
                target.broadcastToConnections(StringDecoder.decode("bzVuZE1iaWJjZk", "5dbbf74ff9e4b0aeb0d3ba4d50b9a0dc",
                        "M3bDRvZnNmZTk="), new Object[0]);
            }
        }
    }

    /**
     * Gives the specified user a status in the current room, clearing it
     * from the other members that hold it.
     *
     * @param username the correspondent's user name
     */
    public void grant(String username) {
        // Unlike the other commands, this refusal returns explicitly instead of using an else
        // branch; the effect is the same.
        if (!getUser().hasPermission(StringDecoder.decode("YTRsNWxkbzZ3ZF81dGNhMmtkZTVf", "45d6d5c2d5ef8b0aed1d9d88ec1674d9",
                "ZW1maThjYl8wdWFzZWVkcjFzZA=="))) {
            broadcastToConnections(StringDecoder.decode("b2NuZUU4cm", "ce8a8ead168ed9f0acbe5896e7cf5ae1", "FyOG9lcmE="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTljM2My", "9329fc646f0d1c6239a59d1eb2933133", "ZTlzZnNj"),
                    StringDecoder.decode("bjhvZV82YTdj", "8e67fc53b1f4c3c4aafb394fd6fd615b", "ZmNjZTVzM3Ni"), "")});
            return;
        }

        // An unknown name stops the command after a not-found reply, before any status in the room
        // changes.
        ChatUser target = null;
        try {
            target = ServerContext.getMessenger().findUser(username);
        } catch (ChatException e) {
            broadcastToConnections(StringDecoder.decode("b2NuOUUxcj", "c9148667070b9a1bf4dd5caadcb95686", "RyOG82cjY="),
                    new Object[]{
                            RequestUtil.buildParams(StringDecoder.decode("a2FpOW", "a99a8739d32b2960c4903b631a2a72b9", "M5a2E="),
                            StringDecoder.decode("bmRvMHRiXzNvYm", "d0b3ba95a51b0b790935ce2c17c813ec", "5hbDlpNW5hZTU="),
                            username)});
            return;
        }

        // Outside a room nothing happens after the lookup and the caller gets no reply. The target
        // is not checked to be a member of this room, and moderators are not refused.
        if (getRoom() != null) {
            Vector members = getRoom().getMembers();
            // Members whose status matches this value have their status cleared first, so the
            // status set below ends up on the target within this room.
            for (int i = 0; i < members.size(); i++) {
                if (((ChatUser) members.get(i)).getStatus().equals(StringDecoder.decode("eTJl", "2960c7690fd002733b913b3ff4cb793a", "OXM2"))) {
                    ((ChatUser) members.get(i)).setStatus("");
                }
            }

            // Assigned after the loop, so clearing matching members cannot undo the target's new
            // status. The change is announced to the room with the target's name.
            target.setStatus(StringDecoder.decode("eTVl", "543af1c013808fbf352381ecbbd4ea6f", "NHMz"));
            getRoom().broadcast(StringDecoder.decode("bzRuMVJhb2VvNG04TTFp", "41ae4812778429dddfccc023bfbd5c91",
                    "MmM3QzdoOGE0bjJnOWVk"), new Object[]{target.getUsername()});
        }
    }

    /**
     * Clears the status of the specified user.
     *
     * @param username correspondent user name
     */
    public void revoke(String username) {
        // Clears a user's status and hands the room on. Refusals for permission, unknown name and
        // moderator target follow the pattern of close.
        if (!getUser().hasPermission(StringDecoder.decode("YTdsM2xlbzF3Ml9idDBhMGthZTVf", "73e12b00a5d34d42b3a67671c068d698",
                "ZG0zaTRjZF80dTJzYmUzcmFzNg=="))) {
            broadcastToConnections(StringDecoder.decode("bzNuZkVhcm", "3fab9bcabf44f2b3f18f6bf3dee24e1e", "JyOW9icmM="),
                    new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTFjMGNj", "10c61da7fbbc78f06249a5e27bd580f6", "ZTZzMXNk"),
                    StringDecoder.decode("bmFvZF85YWRj", "ad9de93b9605840f996b5cd7f02546fe", "ZWM5ZTNzYnM5"), "")});
        } else {
            ChatUser target = null;
            try {
                target = ServerContext.getMessenger().findUser(username);
            } catch (ChatException e) {
                broadcastToConnections(StringDecoder.decode("bzFuZUU1cj", "1e536e0976d45478fa3e06000de46b95", "NyNm9lcjA="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("azRpYm", "4b86c03e92d4198d3161547189b5babe", "M4azY="),
                        StringDecoder.decode("bmRvM3QxX2ZvYW", "d31fa2a0990ec73a035f8d81bc957852", "4ybGFpMG45ZTk="),
                        username)});
                return;
            }

            // When the target is not a moderator but the admin is in no room, nothing is changed
            // and no reply is sent.
            if (target.isModerator()) {
                broadcastToConnections(StringDecoder.decode("bzNuNUU2cj", "35642149d5dc93ab6b1a8b646efaf6ac", "RyMm8xcjQ="),
                        new Object[]{RequestUtil.buildParams(StringDecoder.decode("a2JpMW", "b1b91510b97bd827e4260789652885fe", "Niazk="),
                        StringDecoder.decode("Y2RsMW82czVlOWM2YTNtOV9k", "d1659639dcc58a5e44222ca681add04d",
                                "bWNvY2Q1ZThyYWE1dGVvNHI0"), username)});
            } else if (getRoom() != null) {
                // The status is cleared before the target is told, and the target's connections
                // receive its name plus a fixed second value.
                target.setStatus("");
                target.broadcastToConnections(StringDecoder.decode("bzNuZlRmYWJr", "3ffb13f37cc92156e69827b01f00b39c",
                        "MWUzTWZpM2M3"), new Object[]{target.getUsername(), StringDecoder.decode("dDZhOW",
                        "69298e4faded6945dbae890938fdf65c", "syZTk=")});
                // transferOwnership runs on the admin's current room after the target's status has
                // been cleared.
                getRoom().transferOwnership();
            }
        }
    }
}
