// Stand-in for Baidu face liveness's LivenessTypeEnum: the liveness actions asked of the user.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    HeadLeft,
    HeadRight
}
