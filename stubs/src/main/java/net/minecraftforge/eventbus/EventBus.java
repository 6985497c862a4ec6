// Stand-in for Forge's EventBus: scans @SubscribeEvent methods (and takes plain listeners), orders
// listeners by priority and delivers each posted event to the listeners whose event type it is an
// instance of, skipping the rest once the event is cancelled.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /**
     * A listener added as a bare Consumer has no readable event type (its generic argument is
     * erased), so it is offered every event and the ones its own cast refuses are skipped.
     */
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, boolean typeByTrial,
                            Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            Object receiver = isClass ? null : target;
            m.setAccessible(true);
            add(new Listener(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), false, e -> {
                try {
                    m.invoke(receiver, e);
                } catch (ReflectiveOperationException ex) {
                    Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
                    if (cause instanceof RuntimeException re) throw re;
                    if (cause instanceof Error err) throw err;
                    throw new RuntimeException(cause);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(new Listener(Event.class, EventPriority.NORMAL, false, true, (Consumer<Event>) listener));
    }

    private synchronized void add(Listener l) {
        listeners.add(l);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            if (l.typeByTrial()) {
                offer(l, event);
            } else {
                l.call().accept(event);
            }
        }
        return event.isCanceled();
    }

    private void offer(Listener l, Event event) {
        try {
            l.call().accept(event);
        } catch (ClassCastException e) {
            // Thrown by the listener's own parameter cast (its frame shows as this method): the
            // event is not of the listener's type. Anything thrown deeper is a real error.
            StackTraceElement[] trace = e.getStackTrace();
            boolean refused = trace.length > 0 && trace[0].getClassName().equals(EventBus.class.getName())
                    && trace[0].getMethodName().equals("offer");
            if (!refused) throw e;
        }
    }
}
