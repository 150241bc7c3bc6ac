/*
 * Part of the stand-in for the chain's backend (see BackendStub.java): the report answers
 * (overview, trend, hourly, dishes, payments, store comparison, members, refunds and discounts,
 * live tables) computed from stubs/data.json for the account's stores.
 */
package backendstub;

import backendstub.Data.Item;
import backendstub.Data.Order;
import backendstub.Data.Store;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The report answers, computed from the data for a set of stores; field names follow the app's DTOs. */
final class Reports {
    record Kpi(long orderCount, long guestCount, long revenueFen, long subtotalFen, long discountFen, long cashFen,
               long memberFen, long avgTicketFen, long memberLevelDiscountFen, long dineInOrderCount, long dineInRevenueFen) {}
    record Overview(String from, String to, Kpi current, Kpi previous, long tableCount, double turnoverRate, long avgPerTableFen) {}
    record TrendPoint(String date, long revenueFen, long orderCount) {}
    record HourlyPoint(int hour, long revenueFen, long orderCount) {}
    record DishRow(String dishName, long quantity, long amountFen) {}
    record PaymentShare(String methodCode, String methodName, long amountFen, long count) {}
    record CompareRow(String storeId, String storeName, long revenueFen, long orderCount, long avgTicketFen) {}
    record MemberResponse(long memberOrderCount, long memberRevenueFen, long memberStoreFen, Long memberCount,
                          Long memberBalanceFen, Long newMemberCount) {}
    record RefundDiscount(long discountFen, long refundItemFen, long refundOrderFen, long memberLevelDiscountFen) {}
    record LiveTableRow(String storeId, String storeName, String tableNo, String status, long guestCount, long totalFen,
                        long itemQty, Long openedAt, long elapsedMinutes, boolean stale) {}
    record LiveTables(long tableCount, long guestCount, long expectedRevenueFen, long lastSeenAt, long staleTableCount,
                      long staleRevenueFen, int staleHours, List<LiveTableRow> tables, String scope, long generatedAtCloud) {}

    private final Data data;
    private final LocalDate baseDay;
    private final long startedAtMs;

    /** baseDay / startedAtMs anchor the data's day and minute offsets. */
    Reports(Data data, LocalDate baseDay, long startedAtMs) {
        this.data = data;
        this.baseDay = baseDay;
        this.startedAtMs = startedAtMs;
    }

    LocalDate day(int offset) { return baseDay.plusDays(offset); }

    private static Set<String> ids(List<Store> stores) {
        return stores.stream().map(Store::id).collect(Collectors.toSet());
    }

    /** Orders of the given stores whose day lies in from..to (both included). */
    private List<Order> orders(List<Store> stores, LocalDate from, LocalDate to) {
        Set<String> ids = ids(stores);
        return Data.list(data.orders()).stream()
                .filter(o -> ids.contains(o.store()) && !day(o.dayOffset()).isBefore(from) && !day(o.dayOffset()).isAfter(to))
                .toList();
    }

    private static long sum(List<Order> os, Predicate<Order> which, java.util.function.ToLongFunction<Order> f) {
        return os.stream().filter(which).mapToLong(f).sum();
    }

    /** avgTicketFen is revenue per guest, as the app's 客单价 note says. */
    static Kpi kpi(List<Order> os) {
        Predicate<Order> all = o -> true, dineIn = o -> o.table() != null;
        long revenue = sum(os, all, Order::revenue), guests = sum(os, all, Order::guests);
        return new Kpi(os.size(), guests, revenue, sum(os, all, Order::subtotal), sum(os, all, Order::discountFen),
                sum(os, o -> "cash".equals(o.pay()), Order::revenue), sum(os, o -> "member".equals(o.pay()), Order::revenue),
                div(revenue, guests), sum(os, all, Order::memberDiscountFen),
                os.stream().filter(dineIn).count(), sum(os, dineIn, Order::revenue));
    }

    private static long div(long a, long b) { return b == 0 ? 0 : Math.round((double) a / b); }

    /** previous = the same number of days just before from; turnoverRate = dine-in orders per table per day. */
    Overview overview(List<Store> stores, LocalDate from, LocalDate to) {
        long days = ChronoUnit.DAYS.between(from, to) + 1;
        Kpi cur = kpi(orders(stores, from, to));
        Kpi prev = kpi(orders(stores, from.minusDays(days), from.minusDays(1)));
        long tables = stores.stream().mapToLong(Store::tables).sum();
        double turnover = tables == 0 ? 0 : Math.round(cur.dineInOrderCount() * 100.0 / (tables * days)) / 100.0;
        return new Overview(from.toString(), to.toString(), cur, prev, tables, turnover,
                div(cur.dineInRevenueFen(), cur.dineInOrderCount()));
    }

    List<TrendPoint> trend(List<Store> stores, int days, LocalDate end) {
        List<TrendPoint> out = new ArrayList<>();
        for (LocalDate d = end.minusDays(days - 1); !d.isAfter(end); d = d.plusDays(1)) {
            Kpi k = kpi(orders(stores, d, d));
            out.add(new TrendPoint(d.toString(), k.revenueFen(), k.orderCount()));
        }
        return out;
    }

    /** All 24 hours of one day. */
    List<HourlyPoint> hourly(List<Store> stores, LocalDate date) {
        List<Order> os = orders(stores, date, date);
        List<HourlyPoint> out = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            int hour = h;
            List<Order> inHour = os.stream().filter(o -> LocalTime.parse(o.time()).getHour() == hour).toList();
            out.add(new HourlyPoint(h, sum(inHour, o -> true, Order::revenue), inHour.size()));
        }
        return out;
    }

    /** Top dishes by amount (then name), at most limit rows. */
    List<DishRow> dishes(List<Store> stores, LocalDate from, LocalDate to, int limit) {
        Map<String, long[]> byDish = new LinkedHashMap<>();
        for (Order o : orders(stores, from, to)) {
            for (Item i : Data.list(o.items())) {
                long[] t = byDish.computeIfAbsent(i.dish(), k -> new long[2]);
                t[0] += i.qty();
                t[1] += i.fen();
            }
        }
        return byDish.entrySet().stream()
                .map(e -> new DishRow(e.getKey(), e.getValue()[0], e.getValue()[1]))
                .sorted(Comparator.comparingLong(DishRow::amountFen).reversed().thenComparing(DishRow::dishName))
                .limit(limit).toList();
    }

    /** Revenue by payment method, largest first; the app computes the shares from amountFen. */
    List<PaymentShare> payments(List<Store> stores, LocalDate from, LocalDate to) {
        Map<String, List<Order>> byPay = orders(stores, from, to).stream()
                .collect(Collectors.groupingBy(Order::pay, LinkedHashMap::new, Collectors.toList()));
        return byPay.entrySet().stream()
                .map(e -> new PaymentShare(e.getKey(), data.payMethods().getOrDefault(e.getKey(), e.getKey()),
                        sum(e.getValue(), o -> true, Order::revenue), e.getValue().size()))
                .sorted(Comparator.comparingLong(PaymentShare::amountFen).reversed())
                .toList();
    }

    /** One row per store, in the account's store order. */
    List<CompareRow> compare(List<Store> stores, LocalDate from, LocalDate to) {
        return stores.stream().map(s -> {
            Kpi k = kpi(orders(List.of(s), from, to));
            return new CompareRow(s.id(), s.name(), k.revenueFen(), k.orderCount(), k.avgTicketFen());
        }).toList();
    }

    /**
     * memberStoreFen: stored-value top-ups in the range; memberCount: members who had joined by to;
     * memberBalanceFen: their current card balance; newMemberCount: members who joined in the range.
     */
    MemberResponse member(List<Store> stores, LocalDate from, LocalDate to) {
        List<Order> os = orders(stores, from, to).stream().filter(o -> o.member() != null).toList();
        Set<String> ids = ids(stores);
        List<Data.Member> ms = Data.list(data.members()).stream().filter(m -> ids.contains(m.store())).toList();
        Predicate<Integer> inRange = off -> !day(off).isBefore(from) && !day(off).isAfter(to);
        List<Data.Member> joined = ms.stream().filter(m -> !day(m.joinedDayOffset()).isAfter(to)).toList();
        long topUps = ms.stream().flatMap(m -> Data.list(m.topUps()).stream())
                .filter(t -> inRange.test(t.dayOffset())).mapToLong(Data.TopUp::fen).sum();
        return new MemberResponse(os.size(), sum(os, o -> true, Order::revenue), topUps, (long) joined.size(),
                joined.stream().mapToLong(Data.Member::balanceFen).sum(),
                ms.stream().filter(m -> inRange.test(m.joinedDayOffset())).count());
    }

    RefundDiscount refundDiscount(List<Store> stores, LocalDate from, LocalDate to) {
        List<Order> os = orders(stores, from, to);
        Predicate<Order> all = o -> true;
        return new RefundDiscount(sum(os, all, Order::discountFen), sum(os, all, Order::refundItemFen),
                sum(os, all, Order::refundOrderFen), sum(os, all, Order::memberDiscountFen));
    }

    /**
     * Open tables at nowMs; a table open for staleHours or more is stale and kept out of the totals.
     * lastSeenAt is the oldest till heartbeat of the stores (0 when one never sent any); a till with
     * tillSeenMinutesAgo keeps beating, so its heartbeat is always that many minutes before now.
     * scope is the storeId asked for, or "all"; generatedAtCloud is nowMs.
     */
    LiveTables liveTables(List<Store> stores, String scope, long nowMs) {
        Set<String> ids = ids(stores);
        List<LiveTableRow> rows = Data.list(data.openTables()).stream().filter(t -> ids.contains(t.store())).map(t -> {
            long openedAt = startedAtMs - t.openedMinutesAgo() * 60_000;
            long elapsed = (nowMs - openedAt) / 60_000;
            List<Item> items = Data.list(t.items());
            return new LiveTableRow(t.store(), data.store(t.store()).name(), t.table(), t.status(), t.guests(),
                    items.stream().mapToLong(Item::fen).sum(), items.stream().mapToLong(Item::qty).sum(),
                    openedAt, elapsed, elapsed >= data.staleHours() * 60L);
        }).toList();
        List<LiveTableRow> live = rows.stream().filter(r -> !r.stale()).toList();
        List<LiveTableRow> stale = rows.stream().filter(LiveTableRow::stale).toList();
        long lastSeen = stores.stream().mapToLong(s -> s.tillSeenMinutesAgo() == null ? 0
                : nowMs - s.tillSeenMinutesAgo() * 60_000L).min().orElse(0);
        return new LiveTables(live.size(), live.stream().mapToLong(LiveTableRow::guestCount).sum(),
                live.stream().mapToLong(LiveTableRow::totalFen).sum(), lastSeen, stale.size(),
                stale.stream().mapToLong(LiveTableRow::totalFen).sum(), data.staleHours(), rows, scope, nowMs);
    }
}
