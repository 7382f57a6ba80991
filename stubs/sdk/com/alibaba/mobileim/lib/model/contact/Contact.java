// Stand-in for Alibaba OpenIM's Contact model (only used as a parameter type).
package com.alibaba.mobileim.lib.model.contact;

public class Contact {
}
