package mmm.slpck.chungbuk.data;

/**
 * Base type for the item classes in this package, with no fields of its own.
 */
public class ResultItem {

    // 값이 없음을 가정한 기본 데이터 생성자
    public ResultItem() {

    }
}
