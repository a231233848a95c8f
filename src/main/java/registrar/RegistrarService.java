/*
 * Acts as the registrar that local apps call to register, look up and watch services, and that the
 * discovery layer calls back when remote services appear or vanish. Registrations are kept in
 * several sid-keyed maps. Of these, serviceEntries holds the live registrations: storeRegistration
 * adds to it, deregisterService and removeCallback remove from it, and startAndWait waits until a
 * launched service shows up in it. Search, discoverability and announcements go to the
 * ExplorerManager. Service-added, service-removed and discoverable events go to every
 * StatusCallback held by the CallbackRegistry. Announcements only go out between startRegistrar
 * and stopRegistrar, because announceDiscoveryRecords checks the started flag.
 */
package registrar;

import compat.Checks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClientFactory;

import channel.Channel;
import channel.ChannelManager;
import channel.SecurityFeature;
import channel.ServiceTransportWrapper;
import channel.TransportWrapper;
import core.Environment;
import io.ServiceException;
import platform.DefaultService;
import platform.PlatformManager;
import policy.AuthorizationPolicy;
import server.ServerContext;
import service.AccessLevel;
import service.ConnectionCallback;
import service.Description;
import service.DescriptionFilter;
import service.Device;
import service.DeviceBinding;
import service.RegistrarCallback;
import service.RegistrarIface;
import service.RegistrarProcessor;
import service.Security;
import service.StatusCallback;
import transport.Transport;
import transport.TransportException;
import util.Connection;
import util.DefaultDescriptionFilter;
import util.DiscoveryListener;
import util.FlagUtil;
import util.Log;
import util.PlatformUtil;
import util.StringUtil;
import util.ThreadUtil;

/**
 * Serves the registrar interface; newHandler wraps this instance in a RegistrarProcessor, so every
 * remote call lands on the methods below.
 */
public class RegistrarService extends DefaultService implements RegistrarIface {
    /**
     * Route names checked by shouldNotifyCallback: if a device has a route with one of these
     * names, removal callbacks for restricted sids are suppressed. This set is separate from the
     * systemServices map that validateRegistration checks.
     */
    public static final Set systemServiceNames = new HashSet();
    public static Description systemDescription;
    /**
     * Template for callback service descriptions; createWlinkDescription deep-copies it, so
     * per-callback edits never reach the template.
     */
    public static Description wlinkDescriptionTemplate;
    /**
     * One factory shared by every callback invocation; nextCallbackId also uses it as the lock
     * that guards callbackCounter.
     */
    public static RegistrarCallback.Client.Factory callbackClientFactory;
    /**
     * Incremented only inside the lock in nextCallbackId; volatile on its own would not make the
     * ++ atomic.
     */
    public static volatile long callbackCounter;
    public DiscoveryAnnouncer discoveryAnnouncer;
    /**
     * Per-device store of descriptions, keyed by device uuid; local registrations are filed under
     * the local device.
     */
    public ServiceStore serviceManager = new ServiceStore();
    /**
     * Declared startable services by sid. registerService uses this to insist that the registering
     * caller is the declaring app, and startAndWait uses it to find what to launch.
     */
    public Map startableServices = new ConcurrentHashMap();
    /**
     * Filled by indexLaunchableServices, keyed by sid; a later entry with the same sid replaces an
     * earlier one.
     */
    public Map launchableServices = new ConcurrentHashMap();
    /**
     * System services by sid; their sids cannot be registered by apps, and deregisterService
     * refuses to remove them.
     */
    public Map systemServices = new ConcurrentHashMap();
    /**
     * Registrations of services that were not declared startable; getServicesForDevice appends
     * these to the local device's list.
     */
    public Map registeredServices = new ConcurrentHashMap();
    /**
     * Live registrations by sid. A key being present is what startAndWait and getChannelForService
     * treat as "the service is running".
     */
    public Map serviceEntries = new ConcurrentHashMap();
    /**
     * A plain HashSet, so every access synchronizes on the set itself; it holds sids whose launch
     * is in progress so a service is launched once even with several waiting callers.
     */
    public Set launchingServices;
    public ExplorerManager explorerManager;
    public DiscoveryState discoveryState;
    public CallbackRegistry callbackRegistry;
    /**
     * Gate for announceDiscoveryRecords; set by startRegistrar and cleared by stopRegistrar.
     */
    public boolean started;
    /**
     * Session number placed in each binding; buildBinding bumps it when the local device differs
     * from the one seen on the previous call.
     */
    public int sessionCounter;
    public Device lastDevice;

    static {
        // The factory and counter are set before initDefaults so that the static state is complete
        // before any instance exists.
        callbackClientFactory = new RegistrarCallback.Client.Factory();
        RegistrarService.callbackCounter = 0L;
        initDefaults();
        initSystemServiceNames();
    }

    public RegistrarService() {
        // Order matters: the registry must exist before DiscoveryState, which takes it, and
        // DiscoveryState before ExplorerManager, which takes it.
        this.discoveryAnnouncer = new DiscoveryAnnouncer();
        this.launchingServices = new HashSet();
        // The registry is keyed by the types from getCallbackTypes, that is RegistrarCallback and
        // ConnectionCallback.
        this.callbackRegistry = new CallbackRegistry(this.getCallbackTypes());
        this.discoveryState = new DiscoveryState(this, this.callbackRegistry);
        this.explorerManager = new ExplorerManager(this, this.discoveryState);
        this.started = false;
        this.sessionCounter = 0;
        this.lastDevice = null;
    }

    public static void initSystemServiceNames() {
        RegistrarService.systemServiceNames.add("inet");
        RegistrarService.systemServiceNames.add("cloud");
    }

    public static void initDefaults() {
        // Builds the registrar's own description and the callback template; the template gets
        // LOCAL access so callback services stay on this device.
        RegistrarService.systemDescription = PlatformUtil.getRegistrarDescription();
        (RegistrarService.wlinkDescriptionTemplate = new Description()).accessLevel = AccessLevel.LOCAL.getValue();
        RegistrarService.wlinkDescriptionTemplate.flags = 1;
    }

    public final void addRegistrarTag(final Description description) {
        // Marks descriptions registered through the non-startable path of registerService by
        // appending a tag to appData.
        description.appData = PlatformUtil.appendTag(description.appData, "RegistrarService");
    }

    /**
     * Throws for a null description, a sid held by a system service, a sid of the callback form,
     * or any security or access requirement that needs the security feature when that feature is
     * absent.
     */
    public final void validateRegistration(final Description description) throws ServiceException {
        if (description == null) {
            throw new ServiceException("Cannot register null service description");
        }
        if (this.isSystemService(description)) {
            throw new ServiceException("Cannot register taken system service names. Service name :" + description.getSid());
        }
        if (PlatformUtil.isCallbackDescription(description)) {
            throw new ServiceException("Cannot register service with callback name. Service name :" + description.getSid());
        }
        // Access level is compared for exact equality with HIDDEN, LOCAL and ALL. A combined
        // value, such as LOCAL together with the AUTHENTICATED flag that requiresAuthentication
        // tests, matches none of them and so needs the security feature, just as any security
        // other than NONE does.
        if ((description.getSecurity() != Security.NONE.getValue()
                || description.getAccessLevel() != AccessLevel.HIDDEN.getValue()
                && description.getAccessLevel() != AccessLevel.LOCAL.getValue()
                && description.getAccessLevel() != AccessLevel.ALL.getValue())
                && !Environment.getInstance().hasFeature(SecurityFeature.class)) {
            throw new ServiceException("Security not supported, cannot register service requiring Security");
        }
    }

    @Override
    public void announceService(final Description description, final List explorers) {
        AnnouncementManager.getInstance().announce(description, explorers);
    }

    @Override
    public Description getSystemDescription() {
        return RegistrarService.systemDescription;
    }

    @Override
    public DeviceBinding getBindingForUuid(final String uuid) throws ServiceException {
        return this.buildBinding(uuid, ChannelManager.ApiLevel.API_LEVEL2);
    }

    public final void addServiceToStore(final Description description) {
        // Always files the description under the local device.
        this.serviceManager.addService(description, PlatformUtil.getLocalDevice(false));
    }

    @Override
    public List getServicesForDevice(final Device device) {
        final List services = this.serviceManager.getServicesFor(device.getUuid());
        if (!PlatformUtil.isLocalDevice(device)) {
            return ServiceStore.filterAccessible(services, device);
        }
        services.addAll(this.registeredServices.values());
        return services;
    }

    public final void indexLaunchableServices(final List list) {
        for (final LaunchableService service : (List<LaunchableService>) list) {
            if (service != null) {
                this.launchableServices.put(service.getSid(), service);
            }
        }
    }

    @Override
    public String getAppIdForService(final String sid) throws ServiceException {
        final StartableService startable = (StartableService) this.startableServices.get(sid);
        if (startable != null) {
            return startable.getAppId();
        }
        final ServiceEntry serviceEntry = (ServiceEntry) this.serviceEntries.get(sid);
        if (serviceEntry != null) {
            return serviceEntry.packageName;
        }
        throw new ServiceException("Unable to get AppId for service: " + sid);
    }

    public void addAnnouncedServices(final List startables, final List launchables) {
        // Launchables are indexed first. Only startables that are new or changed get announced,
        // and reAnnounce runs only when the announcer reports that its set changed.
        this.indexLaunchableServices(launchables);
        final List collectStartableServices = this.collectStartableServices(startables);
        Log.debug("RegistrarService", "services added for announcement=" + collectStartableServices.size());
        if (!collectStartableServices.isEmpty() && this.discoveryAnnouncer.addAll(collectStartableServices)) {
            this.reAnnounce(false);
        }
    }

    @Override
    public void onWhisperlinkConsumerInit(final String appId) {
        // Live entries whose sid mentions the app are dropped first, then every callback the
        // registry holds for that app.
        Log.debug("RegistrarService", "whisperlinkConsumerInit: " + appId);
        this.cleanupCallbacksFor(appId);
        this.removeAllCallbacks(appId);
    }

    /**
     * Returns only the descriptions that were accepted and differ from the live registration with
     * the same sid. A reinstall with an identical description is skipped, and services that fail
     * isValidService are logged and left out.
     */
    public final List collectStartableServices(final List list) {
        final ArrayList<Description> added = new ArrayList<Description>();
        for (final StartableService startable : (List<StartableService>) list) {
            final Description description = startable.getDescription();
            final String sid = description.getSid();
            if (!this.isValidService(startable)) {
                Log.warning("RegistrarService", String.format("Ignoring invalid service %s from package %s", sid, startable.getAppId()));
            } else {
                final ServiceEntry serviceEntry = (ServiceEntry) this.serviceEntries.get(sid);
                // The comparison is against serviceEntries, the live registration, not against a
                // previously declared startable.
                if (serviceEntry != null && serviceEntry.description.isSameAs(description)) {
                    Log.debug("RegistrarService", "Re-installing with no change, ignore, sid=" + sid);
                } else {
                    Log.info("RegistrarService", String.format("Adding startable service %s from package %s", sid, startable.getAppId()));
                    this.startableServices.put(sid, startable);
                    this.addServiceToStore(description);
                    added.add(description);
                }
            }
        }
        return added;
    }

    public final void cleanupCallbacksFor(final String appId) {
        // Matching is by substring: appId "foo" matches any sid containing "foo", such as a
        // callback sid ending in "_foo". Removing entries during the loop is allowed because a
        // ConcurrentHashMap key-set iterator is weakly consistent.
        for (final String sid : (Set<String>) this.serviceEntries.keySet()) {
            if (sid.contains(appId)) {
                Log.debug("RegistrarService", "Cleaning up callback with id :" + sid);
                this.removeCallback(sid);
            }
        }
    }

    @Override
    public synchronized void stopRegistrar() {
        Log.info("RegistrarService", "Stopping Register Service");
        this.started = false;
        this.serviceEntries.clear();
        this.discoveryAnnouncer.clear();
        this.callbackRegistry.clear();
    }

    /**
     * Drops both the live entry and the local store record for the sid.
     */
    public void removeCallback(final String key) {
        this.serviceEntries.remove(key);
        this.removeServiceFromStore(key);
    }

    public boolean isAllowed(final Explorer explorer, final Device device) {
        return false;
    }

    @Override
    public TProcessor newHandler() {
        return new RegistrarProcessor(this);
    }

    public void notifyExplorer(final Device device, final String explorerId) {
        this.explorerManager.notifyExplorer(device, explorerId);
    }

    @Override
    public void setDiscoverable(final boolean discoverable, final int timeout, final List explorers) throws ServiceException {
        Log.debug("RegistrarService", "set discoverable=" + discoverable + ", explorers=" + new HashSet(explorers));
        try {
            if (discoverable) {
                this.explorerManager.enableDiscoverable(timeout, explorers);
            }
            else {
                this.explorerManager.disableDiscoverable(explorers);
            }
        }
        catch (IllegalStateException ex) {
            throw new ServiceException("Fail to change discoverability of the explorers", ex);
        }
    }

    public void onDeviceChanged(final Explorer explorer, final Device device) {
    }

    public void sendDiscoverableComplete(final Explorer explorer) {
        // Every RegistrarCallback is told; a failed connection to one callback is logged and does
        // not stop the others.
        this.invokeCallbacks(RegistrarCallback.class, RegistrarService.callbackClientFactory, new Connection.Action() {
            @Override
            public void onConnected(final Object client) {
                ((RegistrarCallback.Iface) client).discoveryComplete(explorer.getId());
            }

            @Override
            public void onConnectFailed(final int reason) {
                Log.error("RegistrarService", "Failed to connect to discoverable complete callback: " + reason);
            }
        });
    }

    @Override
    public void deregisterService(final Description description) {
        final Device localDevice = PlatformUtil.getLocalDevice(true);
        if (localDevice == null || description == null) {
            Log.error("RegistrarService", "Invalid service input for registerServiceInternal. localDevice: " + ((localDevice == null) ? "nullDevice" : localDevice.friendlyName) + ", description : " + ((description == null) ? "nullDescription" : description.sid));
            return;
        }
        final String sid = description.sid;
        Log.info("RegistrarService", "Trying to deRegister " + sid);
        if (this.systemServices.containsKey(sid)) {
            Log.debug("RegistrarService", "Don't deregister system service=" + sid);
            return;
        }
        // The launching set is a plain HashSet, so it is changed only under its own lock.
        synchronized (this.launchingServices) {
            this.launchingServices.remove(sid);
        }
        // The service store record is not removed here; only the launching marker, the
        // registeredServices entry and the live entry are dropped.
        this.registeredServices.remove(sid);
        final ServiceEntry serviceEntry = (ServiceEntry) this.serviceEntries.remove(sid);
        Log.debug("RegistrarService", "remove service from discovery manager, sid=" + sid);
        if (serviceEntry != null) {
            // Sent to all callbacks without the per-device filtering of invokeServiceRemoved, and
            // with a null explorer id.
            this.invokeCallbacks(RegistrarCallback.class, RegistrarService.callbackClientFactory, new Connection.Action() {
                @Override
                public void onConnected(final Object client) throws ServiceException {
                    ((RegistrarCallback.Iface) client).serviceRemoved(localDevice, serviceEntry.description, null);
                }

                @Override
                public void onConnectFailed(final int reason) {
                    Log.error("RegistrarService", "Failed to connect to callback: " + reason);
                }
            });
        }
    }

    public final boolean isSelfRegistered(final StartableService startable) {
        // Compares the declared app id of the startable with the app id of the current caller,
        // taken from the request's transport when there is one.
        final String appId = this.getLocalAppId();
        return appId != null && appId.equals(startable.getAppId());
    }

    @Override
    public void searchServices(final Description description, final List explorers, final boolean force) throws ServiceException {
        try {
            // With a null explorer list the search covers every explorer, so a failure on one of
            // them is only logged; a failure with an explicit list is thrown.
            this.explorerManager.search(description, explorers, force);
        }
        catch (IllegalStateException ex) {
            if (explorers != null) {
                throw new ServiceException("Search for all devices on explorers failed", ex);
            }
            Log.info("RegistrarService", "Full search on SearchAll that ran into a problem on an individual explorer: " + ex.getMessage());
        }
    }

    public final long nextCallbackId() {
        // Returns the current value, then increments it, so the first id is 0. The class-wide lock
        // keeps ids unique across instances.
        synchronized (RegistrarService.callbackClientFactory) {
            return RegistrarService.callbackCounter++;
        }
    }

    public DiscoveryAnnouncer getAnnouncer() {
        return this.discoveryAnnouncer;
    }

    public final Description createWlinkDescription(final String suffix, final int accessLevel, final short version, final int security) {
        final Description description = RegistrarService.wlinkDescriptionTemplate.deepCopy();
        // For example, counter 5 and suffix "abc" give "wlink_cb_5_abc", while an empty suffix
        // gives "wlink_cb_5".
        description.setSid("wlink_cb_" + this.nextCallbackId() + (StringUtil.isEmpty(suffix) ? "" : ("_" + suffix)));
        description.setAccessLevel(accessLevel);
        description.setVersion(version);
        description.setSecurity(security);
        return description;
    }

    public final String getLocalAppId() {
        // Inside a served request the app id comes from that request's transport; outside one it
        // falls back to the platform's own app id.
        Transport transport = ServerContext.getCurrentTransport();
        if (transport != null) {
            return transport.getAppId();
        }
        return PlatformManager.getInstance().getAppId();
    }

    public final DeviceBinding buildBinding(final String uuid, final ChannelManager.ApiLevel apiLevel) throws ServiceException {
        final DeviceBinding binding = new DeviceBinding();
        final Device localDevice = PlatformUtil.getLocalDevice(true);
        // For example, calls seen with devices A, A, B get session ids 0, 0, 1. The first call
        // never bumps the counter because lastDevice starts null.
        if (this.lastDevice != null && !this.lastDevice.isSameAs(localDevice)) {
            ++this.sessionCounter;
        }
        this.lastDevice = localDevice;
        binding.setSessionId(this.sessionCounter);
        binding.setSource(localDevice);
        Device device = null;
        switch (apiLevel) {
            case API_LEVEL1: {
                // getDevice throws if the store has no such device, so both API levels fail rather
                // than return a binding with a null target.
                device = this.getDevice(uuid);
                break;
            }
            case API_LEVEL2: {
                device = this.getExplorerManager().getDeviceManager().getDevice(uuid);
                if (device == null) {
                    throw new ServiceException("No device in DM2 with uuid=" + uuid);
                }
                break;
            }
        }
        binding.setTarget(device);
        // Each binding carries a snapshot of the whole service store taken at call time.
        binding.setServicesSnapshot(this.serviceManager.getSnapshot());
        return binding;
    }

    @Override
    public Object getServiceInstance() {
        return this;
    }

    public ExplorerManager getExplorerManager() {
        return this.explorerManager;
    }

    public ServiceStore getServiceManager() {
        return this.serviceManager;
    }

    public DiscoveryState getDiscoveryState() {
        return this.discoveryState;
    }

    /**
     * Opens a transport to a registered service. For internal entries the local channel is tried
     * first; otherwise, or if that channel is missing, the entry's explorer ids are tried in order
     * until a channel exists. Unregistered sids return null.
     */
    public Transport getChannelForService(final String sid, int hint) {
        final ServiceEntry serviceEntry = (ServiceEntry) this.serviceEntries.get(sid);
        if (serviceEntry == null) {
            Log.error("RegistrarService", "Service Id is not registered :" + sid);
            return null;
        }
        Channel channel = null;
        if (serviceEntry.internal) {
            channel = ChannelManager.getInstance().getChannel(Environment.getInstance().getLocalChannelId());
            if (channel == null) {
                channel = null;
            }
        }
        if (channel == null) {
            final Iterator<String> iterator = (Iterator<String>) serviceEntry.explorers.iterator();
            while (channel == null && iterator.hasNext()) {
                channel = ChannelManager.getInstance().getChannel(iterator.next());
            }
        }
        Log.debug("RegistrarService", "Obtained internal channel :" + channel.getName());
        Transport transport;
        // The description's security value chooses between a secure and a plain transport.
        if (PlatformUtil.requiresSecureChannel(serviceEntry.description.getSecurity())) {
            transport = channel.openSecureTransport(sid, 0);
        }
        else {
            transport = channel.openTransport(sid, 0);
        }
        // A transport that is already a TransportWrapper is returned unchanged; any other is
        // wrapped in a ServiceTransportWrapper before it is returned.
        if (transport != null && !(transport instanceof TransportWrapper)) {
            Log.debug("RegistrarService", "Wrapping internal transport for: " + serviceEntry.description);
            final boolean encrypted = PlatformUtil.isEncryptionRequired(serviceEntry.description.getSecurity());
            final boolean securitySupported = Environment.getInstance().hasFeature(SecurityFeature.class);
            if (encrypted && securitySupported) {
                Checks.ensure(Environment.getInstance().getFeature(SecurityFeature.class));
                throw null;
            }
            return new ServiceTransportWrapper(transport, null, null, true, null, null, null, null, true);
        }
        return transport;
    }

    public Description getServiceById(final String sid) {
        // Never returns null: an unknown sid gets a fresh description whose sid is
        // "SERVICE_UNKNOWN".
        Description description = this.serviceManager.getService(PlatformUtil.getLocalUuid(), sid);
        if (description == null) {
            description = new Description();
            description.sid = "SERVICE_UNKNOWN";
        }
        return description;
    }

    @Override
    public List getRegisteredServices() {
        return this.serviceManager.getRegisteredServices();
    }

    public final void reAnnounce(final boolean force) {
        // Runs asynchronously on a named thread, so callers do not wait on the explorer manager;
        // the started check happens on that thread.
        ThreadUtil.runNamed("RegistrarService_reAnnounce", new Runnable() {
            @Override
            public void run() {
                RegistrarService.this.announceDiscoveryRecords(force);
            }
        });
    }

    /**
     * Holds this object's lock while every callback of the type is invoked one after another, so
     * invocations from different events do not interleave.
     */
    public synchronized void invokeCallbacks(final Class callbackType, final TServiceClientFactory factory, final Connection.Action action) {
        final Set callbacks = this.callbackRegistry.getCallbacks(callbackType);
        Log.debug("RegistrarService", "Invoke callback, number of callbacks=" + callbacks.size());
        final Iterator<StatusCallback> iterator = (Iterator<StatusCallback>) callbacks.iterator();
        while (iterator.hasNext()) {
            this.callbackRegistry.invoke(iterator.next(), action);
        }
    }

    @Override
    public void stopExplorerDiscovery() {
        this.explorerManager.shutdown();
    }

    @Override
    public synchronized void startRegistrar() {
        // started is set before explorers start, so an announcement triggered during startup is
        // not dropped.
        this.started = true;
        this.explorerManager.start();
    }

    /**
     * Like invokeCallbacks, but each callback is first checked with shouldNotifyCallback for the
     * given device uuid and sid.
     */
    public final synchronized void invokeFilteredCallbacks(final Class callbackType, final TServiceClientFactory factory, final Connection.Action action, final String uuid, final String sid) {
        final Set callbacks = this.callbackRegistry.getCallbacks(callbackType);
        final Iterator<StatusCallback> iterator = (Iterator<StatusCallback>) callbacks.iterator();
        while (iterator.hasNext()) {
            final StatusCallback statusCallback = iterator.next();
            if (!this.shouldNotifyCallback(statusCallback, uuid, sid)) {
                Log.debug("RegistrarService", "Registrar callback skipped, callback=" + PlatformUtil.describeCallback(statusCallback) + " for device :" + uuid);
            }
            else {
                this.callbackRegistry.invoke(statusCallback, action);
            }
        }
    }

    @Override
    public synchronized void onClose() {
    }

    /**
     * Logs and returns on a null device or description; otherwise every RegistrarCallback gets
     * serviceAdded, with a perf start marker logged first.
     */
    public final void invokeServiceAdded(final Device device, final Description description, final String explorerId) {
        if (device == null || description == null) {
            Log.error("RegistrarService", "Invalid service input for invokeServiceAddedCallback. localDevice: " + ((device == null) ? "nullDevice" : device.friendlyName) + ", description : " + ((description == null) ? "nullDescription" : description.sid));
            return;
        }
        Log.perf("RegistrarService", "RegistrarCallBack_ServiceAdded", "Perf Logging", Log.Handler.PerfIndicator.START);
        this.invokeCallbacks(RegistrarCallback.class, RegistrarService.callbackClientFactory, new Connection.Action() {
            @Override
            public void onConnected(final Object client) throws ServiceException {
                ((RegistrarCallback.Iface) client).serviceAdded(device, description, explorerId);
            }

            @Override
            public void onConnectFailed(final int reason) {
                Log.error("RegistrarService", "Failed to connect to service added callback: " + reason);
            }
        });
    }

    public final void invokeServiceRemoved(final Device device, final Description description, final String explorerId) {
        // The guard checks the device and explorer id. Delivery is filtered by the device uuid and
        // the description's sid.
        if (device == null || explorerId == null) {
            Log.error("RegistrarService", "Invalid service input for invokeServiceRemovedCallback. device: " + ((device == null) ? "nullDevice" : device.friendlyName) + ", description : " + ((description == null) ? "nullDescription" : description.sid));
            return;
        }
        Log.perf("RegistrarService", "RegistrarCallBack_ServiceRemoved", "Perf Logging", Log.Handler.PerfIndicator.START);
        this.invokeFilteredCallbacks(RegistrarCallback.class, RegistrarService.callbackClientFactory, new Connection.Action() {
            @Override
            public void onConnected(final Object client) throws ServiceException {
                ((RegistrarCallback.Iface) client).serviceRemoved(device, description, explorerId);
            }

            @Override
            public void onConnectFailed(final int reason) {
                Log.error("RegistrarService", "Failed to connect to service removed callback: " + reason);
            }
        }, device.getUuid(), description.getSid());
    }

    @Override
    public List getExplorerDevices() {
        return this.explorerManager.getExplorers();
    }

    public boolean isRestrictedService(final String sid) {
        // Restricted sids are recognised only by this fixed prefix.
        return sid.startsWith("amzn.aiv");
    }

    @Override
    public List getServicesOnDevices() {
        return this.serviceManager.getDeviceServices();
    }

    public final boolean isAllowedByPolicy(final String appId) {
        // Deny by default: with no AuthorizationPolicy feature installed, no app passes.
        final AuthorizationPolicy policy = (AuthorizationPolicy) PlatformManager.getInstance().getFeature(AuthorizationPolicy.class);
        if (policy != null) {
            return policy.isAllowed(appId);
        }
        return false;
    }

    /**
     * Returns false when the latest known version of the device has a route whose name is in
     * routeNames; returns true when the device is unknown or has no routes. For example, a device
     * with a route named "inet" checked against systemServiceNames gives false.
     */
    public boolean isCallbackAllowed(final String uuid, final Set routeNames) {
        Device device;
        try {
            if (false) {
                throw (ServiceException) null;
            }
            device = this.explorerManager.getLatestDevice(uuid);
        }
        catch (ServiceException ex) {
            Log.warning("RegistrarService", "Exception when attempting to get the latest device and invoke hacked callback :" + ex.getMessage());
            device = null;
        }
        if (device != null && device.getRoutesSize() != 0) {
            final Set<String> keySet = (Set<String>) device.getRoutes().keySet();
            final Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                if (routeNames.contains(iterator.next())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public List getAllServices() {
        return this.serviceManager.getAllServices();
    }

    @Override
    public Device getDevice(final String uuid) throws ServiceException {
        final Device device = this.serviceManager.getDevice(uuid, true);
        if (device == null) {
            throw new ServiceException("No device found with the input uuid=" + uuid);
        }
        return device;
    }

    @Override
    public void checkConnectivity(final List list) {
        try {
            this.explorerManager.verifyConnectivity(list);
        }
        catch (Exception ex) {
            Log.exception("RegistrarService", "Exception in Connectivity Verifier", ex);
        }
    }

    @Override
    public DeviceBinding getBindingForDevice(final String uuid) throws ServiceException {
        return this.buildBinding(uuid, ChannelManager.ApiLevel.API_LEVEL1);
    }

    public final boolean isStartable(final Description description) {
        return this.startableServices.containsKey(description.getSid());
    }

    @Override
    public List getDiscoveredServices(DescriptionFilter filter) {
        if (filter == null) {
            filter = new DefaultDescriptionFilter(null);
        }
        final boolean includeAll = filter.hasIncludeAll() && filter.isIncludeAll();
        return this.serviceManager.getServices(filter.description, !includeAll);
    }

    public final boolean isSystemService(final Description description) {
        return this.systemServices.containsKey(description.getSid());
    }

    @Override
    public void onEndToEndDiscovery(final Description description, final List list) throws ServiceException {
        final Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            Log.perf("RegistrarService", "End2EndDiscovery_" + iterator.next(), "Perf Logging", Log.Handler.PerfIndicator.START);
        }
        this.searchServices(description, list, true);
    }

    @Override
    public void onCallbackRemoved(final StatusCallback statusCallback) {
        this.removeCallback(statusCallback.description.sid);
    }

    public final boolean isValidService(final StartableService startable) {
        // Services without the AUTHENTICATED access flag are always valid; services with it are
        // valid only if the authorization policy allows their app.
        return !this.requiresAuthentication(startable.getDescription()) || this.isAllowedByPolicy(startable.getAppId());
    }

    @Override
    public void onCallbackAdded(final StatusCallback statusCallback) {
        this.addCallback(RegistrarCallback.class, statusCallback);
    }

    public void setListener(final DiscoveryListener listener) {
        this.explorerManager.setListener(listener);
    }

    @Override
    public Description registerService(final Description description, final List list) throws ServiceException {
        this.validateRegistration(description);
        if (this.isStartable(description)) {
            final StartableService startable = (StartableService) this.startableServices.get(description.getSid());
            if (!this.isSelfRegistered(startable)) {
                throw new ServiceException("Can't register service, caller registering the service is different from the service parsed from whisperplay.xml");
            }
            final Description parsed = startable.getDescription();
            // The entry is stored before notifyAll, so a startAndWait waiter that wakes finds the
            // sid in serviceEntries and stops waiting.
            this.storeRegistration(list, parsed, startable.getAppId());
            // startAndWait waits on this same startable object, so notifying it here ends that
            // wait early.
            synchronized (startable) {
                startable.notifyAll();
                return parsed;
            }
        }
        this.addRegistrarTag(description);
        this.registeredServices.put(description.getSid(), description);
        this.storeRegistration(list, description, this.getLocalAppId());
        return description;
    }

    @Override
    public List getServicesOnDevice(final DescriptionFilter filter) throws ServiceException {
        final Device device = filter.getDevice();
        if (device == null) {
            throw new ServiceException("Device cannot be null");
        }
        final ArrayList<Description> list = new ArrayList<Description>(1);
        final String uuid = device.getUuid();
        final Description description = this.serviceManager.getService(uuid, filter.getSid());
        if (description != null) {
            list.add(description);
        }
        else {
            Log.debug("RegistrarService", "service can't be found on device=" + uuid + ", sid=" + filter.getSid());
        }
        return list;
    }

    /**
     * Synchronized with start and stop, so the started check and the announce see a consistent
     * state.
     */
    public synchronized void announceDiscoveryRecords(final boolean force) {
        Log.debug("RegistrarService", "announce discovery records: started=" + this.started + ",force=" + force);
        if (this.started) {
            this.explorerManager.announce(force);
        }
    }

    public final void storeRegistration(final List list, final Description description, final String appId) {
        Log.info("RegistrarService", String.format("Registering service %s from package %s", description.getSid(), appId));
        // Replaces any earlier entry for the sid. The entry counts as internal when the explorer
        // list contains the local channel id.
        this.serviceEntries.put(description.getSid(), new ServiceEntry(description, list, this.isLocalDeviceInList(list), appId));
    }

    public void registerSystemService(final Description description, final List list) {
        // The reAnnounce step runs only when add reports that the announcer changed.
        if (this.discoveryAnnouncer.add(description)) {
            Log.error("RegistrarService", "The code should never reach here, please file a bug");
            this.reAnnounce(false);
        }
        // After that, the system service is put in the store, marked as system so apps cannot
        // claim or deregister it, and recorded as live under the platform's app id.
        this.addServiceToStore(description);
        this.systemServices.put(description.getSid(), description);
        this.storeRegistration(list, description, PlatformManager.getInstance().getAppId());
    }

    @Override
    public void removeListener(final StatusCallback statusCallback) {
        this.removeCallbackFor(RegistrarCallback.class, statusCallback);
    }

    @Override
    public StatusCallback createAndRegisterService(final String suffix, final String explorerId, final int accessLevel, final short version, final int security) {
        final List<String> list = new ArrayList<String>();
        list.add(explorerId);
        final Description wlinkDescription = this.createWlinkDescription(suffix, accessLevel, version, security);
        this.storeRegistration(list, wlinkDescription, this.getLocalAppId());
        this.addServiceToStore(wlinkDescription);
        final StatusCallback statusCallback = new StatusCallback(PlatformUtil.getLocalDevice(true), wlinkDescription);
        statusCallback.setExplorerId(explorerId);
        return statusCallback;
    }

    public void removeAllCallbacks(final String appId) {
        Log.info("RegistrarService", "Removing all callbacks for app=" + appId);
        // Delegates to the registry, which removes the callbacks it associates with the app id.
        this.callbackRegistry.removeAll(appId);
    }

    public final void removeServiceFromStore(final String sid) {
        // Store records for registrations are always under the local uuid, matching
        // addServiceToStore.
        this.serviceManager.removeService(PlatformUtil.getLocalUuid(), sid);
    }

    public final boolean requiresAuthentication(final Description description) {
        // Access level is treated as a bit set, so AUTHENTICATED can be combined with other
        // levels.
        return FlagUtil.hasFlag(description.getAccessLevel(), AccessLevel.AUTHENTICATED);
    }

    @Override
    public void cancelSearch(final List explorers) throws ServiceException {
        // On an IllegalStateException from the explorer manager, the failure is reported to the
        // caller as a ServiceException.
        try {
            this.explorerManager.cancelSearch(explorers);
        }
        catch (IllegalStateException ex) {
            throw new ServiceException("Fail to cancel search on explorers", ex);
        }
    }

    public void onDiscoverableComplete(final Explorer explorer) {
        // The explorer is recorded as discoverable before the callbacks run, so state queries made
        // from a callback already see it.
        this.discoveryState.markDiscoverable(explorer.getId());
        this.invokeCallbacks(RegistrarCallback.class, RegistrarService.callbackClientFactory, new Connection.Action() {
            @Override
            public void onConnected(final Object client) throws ServiceException {
                ((RegistrarCallback.Iface) client).discoverableComplete(explorer.getId());
            }

            @Override
            public void onConnectFailed(final int reason) {
                Log.error("RegistrarService", "Failed to connect to discoverable complete callback: " + reason);
            }
        });
    }

    /**
     * Compares each explorer id with the local channel id; an empty list gives false, which makes
     * the entry non-internal.
     */
    public final boolean isLocalDeviceInList(final List list) {
        final String localChannelId = Environment.getInstance().getLocalChannelId();
        final Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(localChannelId)) {
                return true;
            }
        }
        return false;
    }

    public void onServiceAdded(final Explorer explorer, final Description description, final Device device) {
        // serviceAdded is sent only when the description is accessible at the access level granted
        // to that remote device; otherwise the event is only logged.
        if (PlatformUtil.isAccessible(description, PlatformUtil.getRemoteAccessLevel(device))) {
            this.invokeServiceAdded(device, description, explorer.getId());
        }
        else {
            Log.debug("RegistrarService", "Service :" + description + ": from device :" + PlatformUtil.describeDevice(device) + " to be accessed from this device. Skipping serviceAdded callback");
        }
    }

    @Override
    public void addCallback(final Class callbackType, final StatusCallback statusCallback) {
        try {
            // An IllegalArgumentException from the registry is logged rather than passed on, so a
            // bad listener never fails the caller.
            this.callbackRegistry.add(statusCallback, RegistrarService.callbackClientFactory, callbackType);
        }
        catch (IllegalArgumentException ex) {
            Log.warning("RegistrarService", "Illegal add listener argument: " + PlatformUtil.describeCallback(statusCallback) + " Reason:" + ex.getMessage());
        }
    }

    public void onServiceLost(final Explorer explorer, final Description description, final Device device) {
        // Lists every null argument in one log line, then drops the event without notifying
        // anyone.
        if (explorer == null || description == null || device == null) {
            final StringBuffer sb = new StringBuffer();
            if (explorer == null) {
                sb.append(" Explorer");
            }
            if (description == null) {
                sb.append(" Description");
            }
            if (device == null) {
                sb.append(" Device");
            }
            Log.error("RegistrarService", "Illegal arguments to serviceLost:" + sb.toString());
            return;
        }
        this.invokeServiceRemoved(device, description, explorer.getId());
    }

    @Override
    public Class[] getCallbackTypes() {
        return new Class[] { RegistrarCallback.class, ConnectionCallback.class };
    }

    public final boolean shouldNotifyCallback(final StatusCallback statusCallback, final String uuid, final String sid) {
        // Only restricted sids are checked, by looking at the device's routes against
        // systemServiceNames; every other sid is always delivered.
        if (this.isRestrictedService(sid)) {
            return this.isCallbackAllowed(uuid, RegistrarService.systemServiceNames);
        }
        return true;
    }

    /**
     * Launches a declared service and blocks until it registers or the timeout in milliseconds
     * runs out, throwing TransportException on timeout. Unknown keys, system sids and callback
     * sids return without launching.
     */
    public void startAndWait(final String key, final long timeout) throws InterruptedException, TransportException {
        final LaunchableService service = (LaunchableService) this.startableServices.get(key);
        final boolean containsKey = this.systemServices.containsKey(key);
        if (service == null) {
            if (!containsKey && !PlatformUtil.isCallbackSid(key)) {
                Log.error("RegistrarService", "Expected startAndWait to launch a service, service not found for: " + key);
            }
            return;
        }
        if (!containsKey && !PlatformUtil.isCallbackSid(key)) {
            // Locking the service object makes concurrent callers for the same sid take turns.
            // wait() below releases this lock, so registerService can take it and notify.
            synchronized (service) {
                if (this.serviceEntries.containsKey(key)) {
                    Log.debug("RegistrarService", key + " is already running. Not starting it again.");
                    return;
                }
                synchronized (this.launchingServices) {
                    // add returns false when another caller is already launching this sid, so the
                    // launch happens once and this caller only waits.
                    if (this.launchingServices.add(key)) {
                        service.launch();
                    }
                    else {
                        Log.debug("RegistrarService", key + " is already being started. Waiting for it to start.");
                    }
                }
                Log.startMetrics();
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    Log.metric(null, "SERVICE_LAUNCH_TIME_" + key, Log.Handler.MetricType.START_TIMER, 0.0);
                    long remaining = timeout;
                    // Wait until the service registers itself or the timeout runs out.
                    while (remaining > 0L && remaining <= timeout && !this.serviceEntries.containsKey(key)) {
                        Log.debug("RegistrarService", "Waiting on service " + key + " to launch");
                        service.wait(remaining);
                        final long now = System.currentTimeMillis();
                        final long elapsed = now - currentTimeMillis;
                        remaining -= elapsed;
                        Log.debug("RegistrarService", "diff=" + elapsed + ", remaining timeout=" + remaining);
                        currentTimeMillis = now;
                    }
                    // A missing entry after the wait means a timeout: the launch timer is
                    // discarded, a timeout counter is recorded, and the caller gets a
                    // TransportException.
                    if (!this.serviceEntries.containsKey(key)) {
                        Log.metric(null, "SERVICE_LAUNCH_TIME_" + key, Log.Handler.MetricType.REMOVE_TIMER, 0.0);
                        Log.metric(null, "SERVICE_LAUNCH_TIMED_OUT_" + key, Log.Handler.MetricType.COUNTER, 1.0);
                        Log.error("RegistrarService", key + " timed out trying to launch.");
                        throw new TransportException(key + " timed out trying to launch.");
                    }
                    Log.metric(null, "SERVICE_LAUNCH_TIME_" + key, Log.Handler.MetricType.STOP_TIMER, 0.0);
                    Log.debug("RegistrarService", key + " successfully launched, continuing");
                }
                finally {
                    // Runs after success or timeout alike: metrics are recorded and the launching
                    // marker is cleared, so a later call can launch the service again.
                    Log.metric(null, null, Log.Handler.MetricType.RECORD, 0.0);
                    synchronized (this.launchingServices) {
                        this.launchingServices.remove(key);
                    }
                }
            }
            Log.debug("RegistrarService", "Service " + key + " has launched, continuing to process connection");
            return;
        }
        // Reached only when a startable entry exists for a key that is also a system sid or a
        // callback sid.
        Log.error("RegistrarService", "Bad SID found attempting to start system service: " + key);
    }

    @Override
    public void removeService(final Description description) {
        // Delegates to AnnouncementManager.
        AnnouncementManager.getInstance().remove(description);
    }

    @Override
    public void removeCallbackFor(final Class callbackType, final StatusCallback statusCallback) {
        try {
            // An IllegalArgumentException from the registry is logged, not thrown.
            this.callbackRegistry.remove(statusCallback);
        }
        catch (IllegalArgumentException ex) {
            Log.warning("RegistrarService", "Illegal remove listener argument: " + PlatformUtil.describeCallback(statusCallback) + " Reason:" + ex.getMessage());
        }
    }

    public void stopDiscovery() {
        Log.debug("RegistrarService", "stop discovery");
        this.explorerManager.stopDiscovery(false);
    }

    /**
     * Record of a live registration: the description, the explorer ids it was registered on (kept
     * as the list passed in), whether the local channel was among them, and the app id that
     * getAppIdForService returns as packageName.
     */
    public static class ServiceEntry
    {
        public Description description;
        public List explorers;
        public boolean internal;
        public String packageName;

        public ServiceEntry(final Description description, final List explorers, final boolean internal, final String packageName) {
            this.description = description;
            this.explorers = explorers;
            this.internal = internal;
            this.packageName = packageName;
        }
    }
}
