/*
 * Immutable pair of data type and server ID that the engine submits through
 * LJUserAdapter.submitExtraData.
 */
package com.pelrorix.sdk;

/**
 * 引擎提交的玩家数据，dataType 3 为进入游戏
 */
public class UserExtraData {
    private final int dataType;
    private final int serverID;

    public UserExtraData(int dataType, int serverID) {
        this.dataType = dataType;
        this.serverID = serverID;
    }

    public int getDataType() {
        return dataType;
    }

    public int getServerID() {
        return serverID;
    }
}
