/*
 * Turns chart gestures into a visible window from startIndex to endIndex over dataSize points and
 * pushes each new window to registered observers. A long press enters highlight mode, where drags
 * move the highlight instead of paging and scaling is ignored; a single tap leaves it. Single and
 * double taps are also forwarded to the optional Handler. Scaling recomputes how many points fit
 * on a page, and dragging shifts the window by whole data points, asking the paging listener for
 * older or newer data near either edge. initDataSize must run before gestures, and fixDataSize or
 * fixDataSizeForHistory after each load, so the indices stay aligned with the data.
 */
package com.nortevio.chart.listener;

import android.database.Observable;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.nortevio.chart.ChartFragment;

import org.joda.time.DateTime;

/**
 * K线/均线图手势监听器。 监听放大/缩小/滑动/长按/双击等事件
 */
public class KlineChartGestureListener implements OnChartGestureListener {

  public static final String GESTURE_SCALE = "scale";
  public static final String GESTURE_DRAG = "drag";

  private static final String TAG = "KlineGestureListener";

  /**
   * Upper bound applied to the page size that onChartScale computes.
   */
  private static final int MAX_DATA_NUMBER_ONE_PAGE = 160;
  /**
   * Lower bound applied to the page size that onChartScale computes.
   */
  private static final int MIN_DATA_NUMBER_ONE_PAGE = 20;
  /**
   * onDrag asks for history whenever the new start index is 50 or less.
   */
  private static final int INDEX_TO_QUERY_HISTORY = 50; // 起始位置不大于50时，查询历史数据
  /**
   * Page size restored by initDataSize.
   */
  public static final int DEFAULT_DATA_NUMBER = 66;

  /**
   * 一页显示多少点数据
   */
  private int dataNumberOnePage = DEFAULT_DATA_NUMBER;
  /**
   * 记录当前第一个显示的index
   */
  private int startIndex;

  /**
   * 记录当前最后一个显示的index
   */
  private int endIndex;

  /**
   * 记录总数据量
   */
  private int dataSize;

  /**
   * onUp resets this to (0,0), and onChartDragging treats an x of 0 as no press in progress.
   */
  private PointF startPoint = new PointF(); // 按下位置
  /**
   * Pixels already turned into index shifts, so each drag callback measures only the movement
   * since the last shift.
   */
  private float movedPx = 0; // 这一次手势移动中，已经处理过的位移
  /**
   * Starts as the no-op EMPTY listener; removePagingListener sets it to null, which is why onDrag
   * checks for null.
   */
  private OnPagingListener pagingListener = OnPagingListener.EMPTY;
  private final GestureObservable observable = new GestureObservable();
  private Handler handler;

  private boolean showingHighlight;

  public KlineChartGestureListener() {
  }

  /**
   * @param handler 事件处理handler，目前处理单击、双击事件
   */
  public KlineChartGestureListener(Handler handler) {
    this.handler = handler;
  }

  @Override
  public void onChartLongPressed(MotionEvent me) {
    // Repeated long presses while highlighting are ignored; later drags update the highlight
    // instead.
    if (!showingHighlight) {
      showingHighlight = true;
      performHighlight(me);
    }
  }

  @Override
  public void onChartDoubleTapped(MotionEvent me) {
    if (handler != null) {
      handler.sendEmptyMessage(ChartFragment.GUESTURE_CODE_DOUBLE_TAP);
    }
  }

  @Override
  public void onChartSingleTapped(MotionEvent me) {
    // A tap first leaves highlight mode, then is forwarded like any other tap.
    if (showingHighlight) {
      showingHighlight = false;
      hideHighlight();
    }
    if (handler != null) {
      handler.sendEmptyMessage(ChartFragment.GUESTURE_CODE_SINGLE_TAP);
    }
  }

  /**
   * 滑动图表。fling 操作，速度超过一定值时，可惯性滚动
   *
   * @param me1       the previous down motion event
   * @param me2       the move motion event that triggered the current onFling
   * @param velocityX 沿着x轴的滑动速度
   * @param velocityY 沿着y轴的滑动速度
   */
  @Override
  public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    // do nothing
  }

  @Override
  public void onChartScale(float scaleX, float scaleY, BarLineChartBase chart) {
    // 没有高亮显示才响应放大
    if (!showingHighlight) {
      DataRenderer dataRenderer = chart.getRenderer();
      // Spacing after applying this scale step; e.g. content width 660 px with spacing 5 × scaleX
      // 2 gives 66 points per page.
      float xDistanceBetweenData = dataRenderer.xDistanceBetweenData() * scaleX;
      float contentWith = chart.getViewPortHandler().contentWidth();

      // ceil rounds a fractional count up, then the result is clamped to 20..160; e.g. 1000 px at
      // spacing 5 gives 200, clamped to 160.
      dataNumberOnePage = (int) Math.ceil(Math.min(Math.max(contentWith / xDistanceBetweenData, MIN_DATA_NUMBER_ONE_PAGE), MAX_DATA_NUMBER_ONE_PAGE));

      // At the left edge the start stays anchored and the end moves; otherwise the end stays
      // anchored and the start moves.
      if (startIndex == 0) {
        endIndex = limitEndIndex(startIndex + dataNumberOnePage);
      } else {
        startIndex = limitStartIndex(endIndex - dataNumberOnePage);
      }

      updateChart(GESTURE_SCALE);
    }
  }

  /**
   * 拖动图表时回调
   * <p>
   * 当用户手指离开屏幕前，可能触发多次该方法的调用
   *
   * @param me    the move motion event
   * @param chart 图表
   */
  @Override
  public void onChartDragging(MotionEvent me, BarLineChartBase chart) {
    if (showingHighlight) {
      performHighlight(me);
    } else if (startPoint.x != 0) {
      DataRenderer dataRenderer = chart.getRenderer();
      float xDistanceBetweenData = dataRenderer.xDistanceBetweenData();

      Log.d(TAG, "===onChartDragging, xDistanceBetweenData:" + xDistanceBetweenData);
      // Example: pressed at x 500, now at 470, movedPx 0, gives 30 (a left swipe).
      float totalMoved = startPoint.x - me.getX() - movedPx;// 如果向左滑动，totalMoved为正数
      float scaledMoved = totalMoved * chart.getScaleX();
      // With scaleX 1 and spacing 10, 30 px passes this check, while 8 px would wait for more
      // movement.
      if (Math.abs(scaledMoved) < xDistanceBetweenData) {
        // 缩放后位移小于一个数据点，不处理
        return;
      }
      // The whole movement is recorded, so a leftover fraction of a point (e.g. 5 of 35 px) is
      // dropped, not carried over.
      movedPx += totalMoved;
      // Leftward movement gives a negative index shift, which onDrag subtracts from startIndex to
      // show later data; 30 px at spacing 10 gives -3.
      int movedIndex = (int) (-scaledMoved / xDistanceBetweenData);
      onDrag(movedIndex, chart);
    }
  }

  /**
   * 图表拖动，向前向后查看历史K线，
   *
   * @param movedIndex 移动的坐标点数量，有正负之分。负数表示向查看后面的数据
   */
  private void onDrag(int movedIndex, BarLineChartBase chart) {
    final float[] point = new float[]{0, 0};
    point[0] = chart.getViewPortHandler().getChartWidth();
    chart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(point);
    // Converts the chart's pixel width to an x value on the left axis; adding 1 gives how many
    // points fit across the chart.
    int maxIndexOfChart = (int) point[0] + 1;
    // When dragged to the newest data, at least half of the chart width stays filled.
    int minDataNumberWhenDrag = maxIndexOfChart / 2;

    int start = startIndex - movedIndex;
    // The end is capped by the data remaining after the start.
    int end = start + Math.min(dataSize - start, maxIndexOfChart);

    Log.d(TAG, String.format("===onDrag, startIndex:%d, endIndex:%d, moved:%d, start:%d, end:%d, time:%s",
        startIndex, endIndex, movedIndex, start, end, DateTime.now().toString()));

    // Fires on every drag step while near the front, so the listener may receive repeated
    // requests.
    if (start <= INDEX_TO_QUERY_HISTORY) {
      if (pagingListener != null) {
        pagingListener.onQueryHistory();// 接近最前点时，需要查询历史
      }
    }

    // Dragging past the first point pins the window to one page from index 0.
    if (start < 0) {
      start = 0;
      end = limitEndIndex(start + dataNumberOnePage);
    }

    // Reaching the last point requests newer data on every such drag step.
    if (end >= this.dataSize) {
      end = this.dataSize;
      if (pagingListener != null) {
        pagingListener.onQueryFuture();// 接近最后点，需要查询未来点
      }
    }

    if (end == this.dataSize) {
      // Example: 80 points fit, so the minimum is 40; start 970 and end 1000 show only 30, so
      // start becomes 960.
      if (end - start < minDataNumberWhenDrag) {
        // 当拉至最后一点数据时，至少显示 minDataNumberWhenDrag 个点
        start = limitStartIndex(end - minDataNumberWhenDrag);
      }
    }

    startIndex = start;
    endIndex = end;

    Log.d(TAG, "===onDrag complete, startIndex: " + startIndex + ", endIndex: " + endIndex);

    updateChart(GESTURE_DRAG);
  }

  private int limitEndIndex(int endIndex) {
    // Keeps an end index no larger than the data size.
    return Math.min(endIndex, dataSize);
  }

  private int limitStartIndex(int startIndex) {
    // Keeps a start index no smaller than 0.
    return Math.max(startIndex, 0);
  }

  /**
   * 手指按下时记录起始位置
   *
   * @param me the MotionEvent object containing full information about the event.
   */
  @Override
  public void onDown(MotionEvent me) {
    startPoint.set(me.getX(), me.getY());
    movedPx = 0;
  }

  /**
   * 手指抬起时重置起始位置
   */
  @Override
  public void onUp(MotionEvent me) {
    startPoint.set(0, 0);
    movedPx = 0;
  }

  /**
   * 初始化数据点。 调用时机： 首次加载数据
   */
  public void initDataSize(int dataNum) {
    // Example: 100 points gives window 34..100; 30 points gives 0..30 because the start is
    // clamped.
    dataNumberOnePage = DEFAULT_DATA_NUMBER;
    dataSize = dataNum;
    endIndex = dataSize;
    startIndex = limitStartIndex(endIndex - dataNumberOnePage);
  }

  /**
   * 修正数据点。 调用时机： 加载更多数据
   */
  public void fixDataSize(int realDataSize) {
    // The window follows new data only when it already shows the newest point; otherwise only
    // dataSize grows and the same points stay on screen.
    if (endIndex == dataSize) {
      // 当前滚动至最后
      int newDataSize = realDataSize - dataSize;
      // Example: dataSize 100 growing to 105 shifts both indices by 5.
      startIndex += newDataSize;
      endIndex += newDataSize;
    }
    dataSize = realDataSize;
  }

  /**
   * 获取图表显示的起始点index
   */
  public int getStartIndex() {
    return startIndex;
  }

  /**
   * 获取图表显示的结束点index
   */
  public int getEndIndex() {
    return endIndex;
  }

  /**
   * 调整数据点 调用时机： 加载历史数据
   */
  public void fixDataSizeForHistory(int realDataSize) {
    // History is treated as prepended, so the start shifts by the number of added points to keep
    // the same first point visible.
    int newDataSize = realDataSize - dataSize;
    dataSize = realDataSize;
    startIndex += newDataSize;
    // Example: start 10, size 100 growing to 150 gives start 60 and end min(126, 150) = 126.
    endIndex = limitEndIndex(startIndex + dataNumberOnePage);
  }

  public int getDataSize() {
    return dataSize;
  }

  /**
   * 注册观察者
   */
  public void registerObserver(GestureObserver observer) {
    observable.registerObserver(observer);
  }

  /**
   * 取消观察者注册
   */
  public void unregisterObserver(GestureObserver observer) {
    observable.unregisterObserver(observer);
  }

  /**
   * Observers read startIndex and endIndex at the moment of this call, so the indices must be
   * updated first.
   */
  private void updateChart(String gesture) {
    observable.updateChart(gesture);
  }

  private void performHighlight(MotionEvent me) {
    // Drag events reach observers as highlight moves only while highlight mode is on.
    if (showingHighlight) {
      observable.performHighlight(me);
    }
  }

  private void hideHighlight() {
    observable.hideHighlight();
  }

  /**
   * 手势事件观察者
   */
  public interface GestureObserver {
    void updateChart(int startIndex, int endIndex, String fromGesture);

    void performHighlight(MotionEvent me);

    void hideHighlight();
  }

  /**
   * An inner class, so updateChart passes the enclosing listener's current window to every
   * observer.
   */
  public final class GestureObservable extends Observable<GestureObserver> {

    public void updateChart(String fromGesture) {
      for (int i = 0; i < mObservers.size(); i++) {
        mObservers.get(i).updateChart(startIndex, endIndex, fromGesture);
      }
    }

    public void performHighlight(MotionEvent me) {
      for (int i = 0; i < mObservers.size(); i++) {
        mObservers.get(i).performHighlight(me);
      }
    }

    public void hideHighlight() {
      for (int i = 0; i < mObservers.size(); i++) {
        mObservers.get(i).hideHighlight();
      }
    }

    @Override
    public void unregisterObserver(GestureObserver observer) {
      if (observer != null) {
        synchronized (mObservers) {
          int index = mObservers.indexOf(observer);
          if (index != -1) {
            mObservers.remove(index);
          }
        }
      }
    }
  }

  public interface OnPagingListener {
    /**
     * No-op default used until a real listener is set.
     */
    OnPagingListener EMPTY = new OnPagingListener() {
      @Override
      public void onQueryHistory() {
        // do nothing
      }

      @Override
      public void onQueryFuture() {
        // do nothing
      }
    };

    void onQueryHistory();

    void onQueryFuture();
  }

  /**
   * Null is accepted; onDrag then skips paging requests.
   */
  public void setPagingListener(OnPagingListener pagingListener) {
    this.pagingListener = pagingListener;
  }

  public void removePagingListener() {
    this.pagingListener = null;
  }
}
