// Stand-in for the crash-reporting SDK's crash kit, in the obfuscated form MainActivity passes to
// b.a.a.a.c_2.a when it starts reporting.
package com.a.a;

public class a_2 {
}
