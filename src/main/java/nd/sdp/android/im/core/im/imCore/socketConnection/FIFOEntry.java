/*
 * Wraps an element with a global insertion number so that elements of equal rank in a priority
 * queue come out in wrapping order.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 实现优先级队列中的FIFO策略
 * 入队会在每个消息帧上加上不同的序列，得到先入队的优先级越高。
 * @param <E>
 */
public class FIFOEntry <E extends Comparable<? super E>>  implements Comparable<FIFOEntry<E>>{
    static final AtomicInteger seq = new AtomicInteger();
    final long seqNum;
    final E entry;
    public FIFOEntry(E e){
        seqNum = seq.getAndIncrement();
        entry =  e;
    }
    public E getEntry(){ return entry; }
    /**
     * Example: equal-ranked entries numbered 5 and 6 compare -1 and 1, so 5 goes first; the same
     * wrapped object compares 0.
     */
    public int compareTo(FIFOEntry<E> other){
        int res = entry.compareTo(other.entry);
        if (res == 0 && other.entry != this.entry)
            res = (seqNum < other.seqNum ? -1 : 1);
        return res;
    }
}
