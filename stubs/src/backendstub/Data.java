/*
 * Part of the stand-in for the chain's backend (see BackendStub.java): the records of
 * stubs/data.json (stores, accounts, orders, members, open tables, releases) and their loading.
 */
package backendstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * The shape of stubs/data.json. Days are offsets from the day the stub starts (0 = today,
 * -1 = yesterday); missing numbers read as 0 and missing lists as empty.
 */
record Data(String chainBrand, int staleHours, List<Store> stores, List<Account> accounts,
            Map<String, String> payMethods, List<Order> orders, List<Member> members,
            List<OpenTable> openTables, List<Release> releases) {

    static Data load(Path file) throws IOException {
        return BackendStub.GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Data.class);
    }

    Store store(String id) {
        return stores.stream().filter(s -> s.id().equals(id)).findFirst().orElseThrow();
    }

    static <T> List<T> list(List<T> l) { return l == null ? List.of() : l; }

    /** tillSeenMinutesAgo null = the till never sent a heartbeat. */
    record Store(String id, String code, String name, String status, String businessMode, int tables,
                 Integer tillSeenMinutesAgo) {}

    /** stores: ids of the account's stores, the first one being its primary store. */
    record Account(String storeCode, String empNo, String password, String ownerUserId, List<String> stores) {}

    record Item(String dish, long qty, long fen) {}

    /**
     * table null = takeaway. refundItemFen: returned dishes taken off before paying;
     * refundOrderFen: money given back after settlement. member: id of the member, or null.
     */
    record Order(String store, int dayOffset, String time, String table, long guests, String pay,
                 long discountFen, long memberDiscountFen, long refundItemFen, long refundOrderFen,
                 String member, List<Item> items) {
        long subtotal() { return list(items).stream().mapToLong(Item::fen).sum(); }
        long revenue() { return subtotal() - discountFen - memberDiscountFen - refundItemFen - refundOrderFen; }
    }

    record TopUp(int dayOffset, long fen) {}

    record Member(String id, String store, int joinedDayOffset, long balanceFen, List<TopUp> topUps) {}

    record OpenTable(String store, String table, String status, long guests, long openedMinutesAgo, List<Item> items) {}

    /** file lies in download/ beside the data file; its size and SHA-256 are computed at start. */
    record Release(String version, int versionCode, int minSupportedCode, int dayOffset, String file,
                   String minAndroid, String notes) {}
}
