/*
 * Prepares static state on i using the given Context, then queues message 0 on the handler from
 * ak.a(). Because posting happens last, the handler only runs after the lock channel, start time,
 * i.i and i.e have been set.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Random;

class ab
  implements Runnable
{
  final i b;
  final Context a;

  ab(i state, Context context)
  {
    b = state;
    a = context;
  }

  public void run()
  {
    try
    {
      File file = new File(a.getFilesDir(), "td.lock");
      // Failures while creating or opening td.lock are ignored and leave i.l unchanged, and the
      // rest of the setup still runs.
      if (!file.exists())
        file.createNewFile();
      i.l = new RandomAccessFile(file, "rw").getChannel();
    }
    catch (Throwable e)
    {
    }
    if (i.o() == 0L)
      i.b(System.currentTimeMillis());
    i.i = i.access$200(a);
    i.access$000(b, a);
    int stage = i.g();
    if (stage > 0)
    {
      i.e = ae.f(a);
      // With stage 1 the third entry of i.e is cleared. Stage 2 or higher keeps every entry, and
      // stage 0 or below leaves i.e untouched.
      if (stage < 2)
        i.e[2] = null;
    }
    Handler handler = ak.a();
    Message message = Message.obtain(handler, 0);
    // without readiness, the first message is delayed by 30 to 60 seconds
    long delay = 0L;
    if (!i.i)
      delay = 30000 + new Random().nextInt(30000);
    handler.sendMessageDelayed(message, delay);
  }
}
