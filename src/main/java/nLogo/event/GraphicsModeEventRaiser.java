package nLogo.event;

public interface GraphicsModeEventRaiser extends EventRaiser{
}
