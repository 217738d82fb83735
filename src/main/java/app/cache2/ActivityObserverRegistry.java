/*
 * Keeps items reachable three ways for later teardown: by key, by the keys each item was bound
 * under, and by the string of the context it was bound in, plus a flat list for items given to
 * addItem. bind writes all three maps in one locked call, and unbindActivity walks a context's
 * items to take each out of the flat list and out of every key list it appears in, dropping keys
 * left empty. Duplicate checks and removals by item compare identity, except the List.remove calls
 * in unbindActivity, which use equals. The maps are concurrent, but the lists inside them are
 * plain ArrayLists that the synchronized methods change.
 */
package app.cache2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ui.util.ContextUtil;

import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityObserverRegistry<T> {
   /**
    * Filled only by addItem; bind leaves it alone, yet unbindActivity removes bound items from it.
    */
   public List<T> items = new ArrayList<>();
   /**
    * Key to its items; addItemForKey stores each item at most once per key, compared by identity.
    */
   public Map<Object, List<T>> itemsByKey = new ConcurrentHashMap<>();
   /**
    * Item to every key bind was called with for it; binding the same pair again appends the key
    * again.
    */
   public Map<T, List<Object>> keysByItem = new ConcurrentHashMap<>();
   /**
    * Unwrapped context's toString to the items bound in it; unbindActivity reads it back with the
    * activity's toString.
    */
   public Map<String, List<T>> itemsByContext = new ConcurrentHashMap<>();

   /**
    * True only when the reference exists and its referent has not been cleared.
    */
   public static boolean isReferenceAlive(Reference reference) {
      return reference != null && reference.get() != null;
   }

   /**
    * Walks a copy, so an action may add to or remove from the collection; null entries are skipped
    * and removed from the collection itself. An exception from the action is printed and the walk
    * goes on.
    */
   public static <T> void forEachNonNull(Collection<T> collection, ItemAction<T> action) {
      if (collection == null) {
         return;
      }

      Iterator<T> iterator = new ArrayList<>(collection).iterator();
      while (iterator.hasNext()) {
         try {
            T value = iterator.next();
            if (value == null) {
               // Removes one null per null met in the copy, so by the end of the walk each null
               // has been taken out.
               collection.remove(null);
               continue;
            }

            try {
               action.apply(value);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } catch (Exception e) {
         }
      }
   }

   // Tries the declared method on each class up the hierarchy until an invocation succeeds
   private void invokeInHierarchy(Object target, Class clazz, Method method, Object... params) {
      try {
         // Recursion ends here; an exception thrown by the invoked method also lands in the catch,
         // so the search then moves on to the superclass.
         if (clazz == Object.class) {
            return;
         }

         Method current = clazz.getDeclaredMethod(method.getName(), method.getParameterTypes());
         current.invoke(target, params);
      } catch (Exception e) {
         e.printStackTrace();
         invokeInHierarchy(target, clazz.getSuperclass(), method, params);
      }
   }

   private boolean isItemsEmpty() {
      return items.isEmpty();
   }

   /**
    * Adds the item under the key without a duplicate, but appends the key and the context entry
    * unchecked, so binding the same pair twice repeats them in keysByItem and itemsByContext; the
    * flat items list is not touched.
    */
   public synchronized void bind(Context context, Object key, T item) {
      addItemForKey(key, item);

      // This string has to equal the activity's toString for unbindActivity to find these items
      // later.
      String contextKey = ContextUtil.unwrapContext(context).toString();
      List<Object> keys = keysByItem.get(item);
      if (keys == null) {
         keys = new ArrayList<>();
         keysByItem.put(item, keys);
      }
      keys.add(key);

      List<T> contextItems = itemsByContext.get(contextKey);
      if (contextItems == null) {
         contextItems = new ArrayList<>();
         itemsByContext.put(contextKey, contextItems);
      }
      contextItems.add(item);
   }

   public synchronized void addItem(T item) {
      if (containsItem(items, item)) {
         return;
      }
      items.add(item);
   }

   public synchronized void addItemForKey(Object key, T item) {
      List<T> keyItems = itemsByKey.get(key);
      if (keyItems == null) {
         keyItems = new ArrayList<>();
         itemsByKey.put(key, keyItems);
      }

      addIfAbsent(keyItems, item);
   }

   public synchronized void addIfAbsent(List<T> list, T item) {
      if (containsItem(list, item)) {
         return;
      }
      list.add(item);
   }

   /**
    * Besides answering by identity, it deletes the null entries it passes, so it changes the list;
    * it stops at the first match, leaving any nulls after it.
    */
   public boolean containsItem(List list, T item) {
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
         Object current = iterator.next();
         if (current == null) {
            iterator.remove();
            continue;
         }
         if (item == current) {
            return true;
         }
      }
      return false;
   }

   public static boolean isNotNull(Object value) {
      return value != null;
   }

   /**
    * Leaves keysByItem and itemsByContext as they are, so a later unbindActivity still finds and
    * walks the items bound to that context.
    */
   public synchronized void clearAll() {
      items.clear();
      itemsByKey.clear();
   }

   public synchronized void unbindKey(Object key) {
      // Clearing the removed list also empties any list a caller got earlier from getItemsForKey;
      // keysByItem still names this key.
      List<T> keyItems = itemsByKey.remove(key);
      if (keyItems != null) {
         keyItems.clear();
      }
   }

   /**
    * Example: item A bound under keys k1 and k2 in activity X, with k1 also holding B; unbinding X
    * removes A from both lists, drops k2 once it is empty and leaves k1 as [B].
    */
   public synchronized void unbindActivity(Activity activity) {
      String contextKey = activity.toString();
      List<T> contextItems = itemsByContext.remove(contextKey);
      if (contextItems == null) {
         return;
      }

      for (T item : contextItems) {
         items.remove(item);

         List<Object> keys = keysByItem.remove(item);
         if (keys != null) {
            for (Object key : keys) {
               List<T> keyItems = itemsByKey.get(key);
               if (keyItems != null) {
                  keyItems.remove(item);
                  if (keyItems.isEmpty()) {
                     itemsByKey.remove(key);
                  }
               } else {
                  itemsByKey.remove(key);
               }
            }

            keys.clear();
         }
      }
   }

   public void release() {
   }

   /**
    * Returns the stored list itself, so changes to it change the registry; a missing key gets a
    * new empty list that is not stored.
    */
   public List<T> getItemsForKey(Object key) {
      List<T> keyItems = itemsByKey.get(key);
      return keyItems != null ? keyItems : new ArrayList<T>();
   }

   public synchronized void removeItem(T item) {
      removeFrom(items, item);
   }

   public synchronized void removeItemForKey(Object key, T item) {
      // A null key, or one whose toString is empty, is ignored.
      if (key == null || TextUtils.isEmpty(key.toString())) {
         return;
      }

      List<T> keyItems = itemsByKey.get(key);
      if (keyItems != null) {
         removeFrom(keyItems, item);
         if (keyItems.isEmpty()) {
            itemsByKey.remove(key);
         }
      }
   }

   /**
    * Drops every identity match and every null in one pass; an exception is printed, and removals
    * made before it stay in place.
    */
   public synchronized void removeFrom(List<T> target, T item) {
      try {
         Iterator<T> iterator = target.iterator();
         while (iterator.hasNext()) {
            T current = iterator.next();
            if (current == null) {
               iterator.remove();
               continue;
            }
            if (item == current) {
               iterator.remove();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Callback that forEachNonNull applies to each non-null element.
    */
   public interface ItemAction<T> {
      void apply(T item);
   }
}
