// Stand-in for the device SDK's barrage message (com.tencent.device.barrage.BarrageMsg): the group
// messages of one barrage push, each with its type and sub-content.
package com.tencent.device.barrage;

import java.util.ArrayList;
import java.util.List;

public class BarrageMsg {
    public List<GroupMsg> msgList = new ArrayList<GroupMsg>();

    public static class GroupMsg {
        public int msgType;
        public int subContent;
    }
}
