package app.room;

import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;
import app.chat4.ChatException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * In-memory cache of chatroom records
 */

public class RecordCache {
    private Vector records;

    public RecordCache() {
        getRecords();
        clearFlags();
    }

    public void refreshRecords() {
        PreparedStatement preparedStatement = null;

        ResultSet resultSet = null;
        try {
            preparedStatement = ServerContext.getDatabase().getConnection().prepareStatement(StringDecoder.decode("", "", "")
                    + ServerContext.getSettings().getTablePrefix()
                    + StringDecoder.decode("", "", ""));


            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {
                try {
                    ChatRoom chatRoom = findRecord(resultSet.getString(StringDecoder.decode("", "", "")));

                    chatRoom.setTopic(resultSet.getString(StringDecoder.decode("", "", "")));
                    chatRoom.setLevel(resultSet.getInt(StringDecoder.decode("", "", "")));
                    chatRoom.setDescription(resultSet.getString(StringDecoder.decode("", "", "")));
                    chatRoom.setOpen(resultSet.getBoolean(StringDecoder.decode("", "", "")));
                    chatRoom.loadAllowedGroups(resultSet.getString(StringDecoder.decode("", "", "")));
                } catch (ChatException e) {
                }
            }
        } catch (Exception e) {
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                }
            }
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    public Vector getRecords() {
        if (records == null) {
            records = new Vector();

            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;

            try {
                preparedStatement = ServerContext.getDatabase().getConnection().prepareStatement(StringDecoder.decode("", "", "")
                        + ServerContext.getSettings().getTablePrefix()
                        + StringDecoder.decode("", "", ""));
                resultSet = preparedStatement.executeQuery();

                while (resultSet.next()) {
                    records.add(new ChatRoom(resultSet.getString(StringDecoder.decode("", "", "")), resultSet.getInt(StringDecoder.decode("", "", "")), resultSet.getString(StringDecoder.decode("", "", "")), resultSet.getInt(StringDecoder.decode("", "", "")), resultSet.getString(StringDecoder.decode("", "", "")), resultSet.getBoolean(StringDecoder.decode("", "", "")), resultSet.getBoolean(StringDecoder.decode("", "", "")), resultSet.getString(StringDecoder.decode("", "", ""))));
                }

            } catch (Exception e) {
            } finally {
                if (resultSet != null) {
                    try {
                        resultSet.close();
                    } catch (SQLException e) {
                    }
                }
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (SQLException e) {
                    }
                }
            }
        }

        return records;
    }

    public ChatRoom findRecord(String name) throws ChatException {
        ChatRoom result = null;

        for (int i = 0; i < records.size(); i++) {
            if (((ChatRoom) records.get(i)).getName().equals(name)) {
                return (ChatRoom) records.get(i);
            }
        }

        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {

            preparedStatement = ServerContext.getDatabase().getConnection().prepareStatement(StringDecoder.decode("", "", "")
                    + ServerContext.getSettings().getTablePrefix()
                    + StringDecoder.decode("", "", ""));
            preparedStatement.setString(1, name);
            resultSet = preparedStatement.executeQuery();

            if (resultSet.next()) {
                result = new ChatRoom(resultSet.getString(StringDecoder.decode("", "", "")), resultSet.getInt(StringDecoder.decode("", "", "")), resultSet.getString(StringDecoder.decode("", "", "")), resultSet.getInt(StringDecoder.decode("", "", "")), resultSet.getString(StringDecoder.decode("", "", "")), resultSet.getBoolean(StringDecoder.decode("", "", "")), resultSet.getBoolean(StringDecoder.decode("", "", "")), resultSet.getString(StringDecoder.decode("", "", "")));

                records.add(result);
            }

        } catch (Exception e) {
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                }
            }
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
                } catch (SQLException e) {
                }
            }
        }

        if (result == null) {
            throw new ChatException(StringDecoder.decode("", "", ""));
        }

        return result;
    }

    public HashMap toMap() {
        HashMap result = new HashMap();

        for (int i = 0; i < records.size(); i++) {
            result.put(((ChatRoom) records.get(i)).getName(), String.valueOf(((ChatRoom) records.get(i)).countOffline()));
        }

        return result;
    }

    protected void deleteRecord(String name) throws ChatException {
        for (int i = 0; i < records.size(); i++) {
            if (((ChatRoom) records.get(i)).getName().equals(name)) {
                records.remove(i);
            }
        }

        PreparedStatement preparedStatement = null;

        try {
            preparedStatement = ServerContext.getDatabase().getConnection().prepareStatement(StringDecoder.decode("", "", "") + ServerContext.getSettings().getTablePrefix()
                    + StringDecoder.decode("", "", ""));
            preparedStatement.setString(1, name);
            preparedStatement.setBoolean(2, false);
            preparedStatement.executeUpdate();

        } catch (Exception e) {
            throw new ChatException(StringDecoder.decode("", "", ""));
        } finally {
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    public void clearFlags() {
        PreparedStatement preparedStatement = null;

        try {
            preparedStatement = ServerContext.getDatabase().getConnection().prepareStatement(StringDecoder.decode("", "", "") + ServerContext.getSettings().getTablePrefix()
                    + StringDecoder.decode("", "", ""));
            preparedStatement.setBoolean(1, false);
            preparedStatement.executeUpdate();
        } catch (Exception e) {
        } finally {
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
                } catch (SQLException e) {
                }
            }
        }
    }
}
