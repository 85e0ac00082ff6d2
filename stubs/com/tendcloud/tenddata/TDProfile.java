// Stand-in for TalkingData's TDProfile: the account types given at login.
package com.tendcloud.tenddata;

public class TDProfile {

    public enum ProfileType {
        TYPE1,
        TYPE2
    }
}
